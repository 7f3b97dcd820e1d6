package app.module

import app.route.InitMode

/**
 * What a generated module declares: its name, when it is created, its priority (lower first),
 * its attributes and the modules it depends on.
 */
class ModuleHolder(
    val name: String,
    val initMode: InitMode,
    val priority: Int,
    val attributes: Array<Pair<String, String>>,
    val dependencies: List<Dependency>
)
