/*
 * Maps a project to the key project-<id>, so id 3 gives project-3.
 */
package it.obrotro.gtgseo.ui

import it.obrotro.gtgseo.data.ProjectSummary

internal object ProjectKey : (ProjectSummary) -> Any {
    override fun invoke(project: ProjectSummary): Any = "project-${project.id}"
}
