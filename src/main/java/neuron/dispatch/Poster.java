package neuron.dispatch;

/** What sends the batches of an EventPoster: its client, redirect and the callback for results. */
public interface Poster {
}
