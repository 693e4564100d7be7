package unnamed;

/**
 * Holder of the grid editor's collage callback.
 */
public interface SelectionHost {

    interface IndexSelectListener {
        /**
         * Nested type; implementers name it SelectionHost.IndexSelectListener.
         */
        void onCollageDone();
    }
}
