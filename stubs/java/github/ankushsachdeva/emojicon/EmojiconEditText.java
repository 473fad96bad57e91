// Stand-in for the emojicon library's EmojiconEditText (github.ankushsachdeva.emojicon), which no
// reachable registry serves. A plain EditText: emoji are Unicode text drawn by the system font.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
