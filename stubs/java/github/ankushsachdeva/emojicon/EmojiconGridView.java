// Stand-in for the emojicon library's EmojiconGridView (github.ankushsachdeva.emojicon), which no
// reachable registry serves. Only holds the click listener interface the app uses.
package github.ankushsachdeva.emojicon;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconGridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
