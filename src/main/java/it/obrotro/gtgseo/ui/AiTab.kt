/*
 * Enumerates the AI-related tabs, each carrying its display label.
 */
package it.obrotro.gtgseo.ui

enum class AiTab(val label: String) {
    GEO("GEO Audit"), AI_VISIBILITY("AI Visibility"), AI_ENGINE("AI Engine"),
    AI_COMPETITOR("AI Competitor"), PROMPT_RESEARCH("Prompt Research")
}
