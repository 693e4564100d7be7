package unnamed;

/**
 * Feedback listener.
 */
public interface FeedbackListener {
    void onFeedback();
}
