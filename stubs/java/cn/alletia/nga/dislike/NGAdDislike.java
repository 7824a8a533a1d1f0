package cn.alletia.nga.dislike;

/**
 * Stand-in for the NGA SDK's dislike dialog callback (see cn.alletia.nga.NGAdSdk).
 */
public class NGAdDislike {
    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);

        void onShow();

        void onCancel();
    }
}
