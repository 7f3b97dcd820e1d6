package app.task;

import androidx.annotation.NonNull;

import app.model.Model;

/**
 * Base command whose kind and level are fixed at construction; run acts on a model.
 */
public abstract class TaskCommand {
    public final int kind;
    public final int level;

    public TaskCommand(int i, int i2) {
        this.kind = i;
        this.level = i2;
    }

    public abstract void run(@NonNull Model model);
}
