// Stand-in for the emojicon library's EmojiconsPopup (github.ankushsachdeva.emojicon), which no
// reachable registry serves. A PopupWindow built in code (the app's R is not ours to use): a grid of
// twelve common emoji and a backspace key. Each emoji view has its emoji string as tag, the
// backspace view the tag "backspace", so getContentView().findViewWithTag(...) finds them.
package github.ankushsachdeva.emojicon;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiconsPopup extends PopupWindow {

    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D",
            "\uD83D\uDE09", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE21",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\u2764\uFE0F"};
    private static final int COLUMNS = 4;

    private final View mRootView;
    private final float mDensity;
    private EmojiconGridView.OnEmojiconClickedListener mEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener mBackspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener mSoftKeyboardListener;
    private boolean mKeyBoardOpen;
    private boolean mPendingOpen;

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        mRootView = rootView;
        mDensity = context.getResources().getDisplayMetrics().density;
        setContentView(createContent(context));
    }

    /**
     * Unlike the emojicon library's popup, which pages through emoji by category with tabs and a
     * recently used list, this stub builds only one fixed grid: twelve emoji in rows of four, with
     * one backspace key spanning the bottom row, and it keeps no recents.
     */
    private View createContent(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFEEEEEE);
        LinearLayout row = null;
        for (int i = 0; i < EMOJIS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            final Emojicon emojicon = new Emojicon(EMOJIS[i]);
            TextView emojiView = createKey(context, emojicon.getEmoji(), emojicon.getEmoji());
            emojiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEmojiconClickedListener != null) {
                        mEmojiconClickedListener.onEmojiconClicked(emojicon);
                    }
                }
            });
            row.addView(emojiView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView backspace = createKey(context, "\u232B", "backspace");
        backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackspaceClickedListener != null) {
                    mBackspaceClickedListener.onEmojiconBackspaceClicked(v);
                }
            }
        });
        content.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return content;
    }

    private TextView createKey(Context context, String text, String tag) {
        TextView key = new TextView(context);
        key.setText(text);
        key.setTag(tag);
        key.setTextSize(24);
        key.setGravity(Gravity.CENTER);
        return key;
    }

    /**
     * Sizes the popup (full width, the keyboard's height once known) and watches the root view's
     * layout: when the visible frame ends well above the bottom of the window, the soft keyboard is open.
     */
    public void setSizeForSoftKeyboard() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight((int) (250 * mDensity));
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                mRootView.getWindowVisibleDisplayFrame(visible);
                int keyBoardHeight = mRootView.getRootView().getHeight() - visible.bottom;
                if (keyBoardHeight > 100 * mDensity) {
                    setHeight(keyBoardHeight);
                    if (!mKeyBoardOpen) {
                        mKeyBoardOpen = true;
                        if (mSoftKeyboardListener != null) {
                            mSoftKeyboardListener.onKeyboardOpen(keyBoardHeight);
                        }
                    }
                    if (mPendingOpen) {
                        mPendingOpen = false;
                        showAtBottom();
                    }
                } else if (mKeyBoardOpen) {
                    mKeyBoardOpen = false;
                    if (mSoftKeyboardListener != null) {
                        mSoftKeyboardListener.onKeyboardClose();
                    }
                }
            }
        });
    }

    public boolean isKeyBoardOpen() {
        return mKeyBoardOpen;
    }

    public void showAtBottom() {
        showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    /** Shows the popup once the soft keyboard opens, or at once if it is already open. */
    public void showAtBottomPending() {
        if (mKeyBoardOpen) {
            showAtBottom();
        } else {
            mPendingOpen = true;
        }
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        mEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        mBackspaceClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        mSoftKeyboardListener = listener;
    }
}
