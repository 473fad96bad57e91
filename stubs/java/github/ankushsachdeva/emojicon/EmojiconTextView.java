// Stand-in for the emojicon library's EmojiconTextView (github.ankushsachdeva.emojicon), which no
// reachable registry serves. A plain TextView: emoji are Unicode text drawn by the system font.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
