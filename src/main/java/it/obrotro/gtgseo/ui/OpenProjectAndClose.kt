/*
 * No-argument action that passes the stored project to onOpenProject, then calls onClose, in that
 * order.
 */
package it.obrotro.gtgseo.ui

import it.obrotro.gtgseo.data.ProjectSummary

private class OpenProjectAndClose(
    private val onOpenProject: (ProjectSummary) -> Unit,
    private val project: ProjectSummary,
    private val onClose: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onOpenProject(project)
        onClose()
    }

}
