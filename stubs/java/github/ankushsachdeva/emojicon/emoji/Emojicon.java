// Stand-in for the emojicon library's Emojicon (github.ankushsachdeva.emojicon), which no reachable
// registry serves. Holds one emoji as a Unicode string.
package github.ankushsachdeva.emojicon.emoji;

public class Emojicon {

    private final String mEmoji;

    public Emojicon(String emoji) {
        mEmoji = emoji;
    }

    public String getEmoji() {
        return mEmoji;
    }
}
