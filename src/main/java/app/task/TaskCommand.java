/*
 * Abstract command with fixed kind and level ints; subclasses implement run against a non-null
 * Model.
 */
package app.task;

import androidx.annotation.NonNull;

import app.model.Model;

public abstract class TaskCommand {
    public final int kind;
    public final int level;

    public TaskCommand(int kind, int level) {
        this.kind = kind;
        this.level = level;
    }

    public abstract void run(@NonNull Model model);
}
