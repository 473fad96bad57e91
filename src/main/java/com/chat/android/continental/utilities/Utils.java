/*
 * Groups stateless helpers used across screens: network and XMPP connection checks, presence
 * sending over the shared XMPPConnection.connection, device contact lookup, drawable-to-Base64
 * conversion, and a static builder for outgoing message XML. Connection checks and presence sends
 * test that shared static field for null before using it. The class has no fields, so instances
 * are interchangeable.
 */
package com.chat.android.continental.utilities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Base64;
import android.widget.Toast;

import com.chat.android.continental.chat.ChatService;
import com.chat.android.continental.chat.XMPPConnection;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.XmlStringBuilder;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers for connectivity, presence, toasts, dates, images and outgoing chat stanzas.
 */
public class Utils {

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so that check comes
        // first; a network that exists but is still connecting counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the shared XMPP connection is up and logged in.
     */
    public boolean isConnectedWithServer(Context context) {
        // A connected socket alone is not enough: chat stanzas need a session that has also been
        // authenticated.
        return XMPPConnection.connection != null && XMPPConnection.connection.isConnected()
                && XMPPConnection.connection.isAuthenticated();
    }

    public void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Epoch milliseconds as a local date, e.g. "17/12/2026".
     */
    public String timestampToDate(long timestamp) {
        // A new formatter is built on each call, using the device's default time zone, so one
        // timestamp can fall on different days in different zones.
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(timestamp));
    }

    public void stopService(Context context) {
        context.stopService(new Intent(context, ChatService.class));
    }

    /**
     * The device contact name saved for the number, or null when there is none.
     */
    public String isContactExists(String number, Context context) {
        // Uri.encode escapes characters such as '+' and spaces, so the number stays a single path
        // segment of the PhoneLookup filter URI.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(lookupUri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            // When several contacts share the number, only the first row's name is returned.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Without the contacts permission the lookup throws; the contact then counts as unknown.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void sendOnlinePresence() {
        sendPresence(new Presence(Presence.Type.available));
    }

    public void sendOfflinePresence() {
        sendPresence(new Presence(Presence.Type.unavailable));
    }

    private void sendPresence(Presence presence) {
        try {
            // With no connection the presence is dropped silently; authentication is not checked
            // here, unlike isConnectedWithServer.
            if (XMPPConnection.connection != null && XMPPConnection.connection.isConnected()) {
                XMPPConnection.connection.sendStanza(presence);
            }
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }
    }

    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1, so Math.max
        // keeps the bitmap at least 1x1; createBitmap throws on sizes of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, outputStream);
        // Base64.DEFAULT inserts line breaks every 76 characters, so a large image yields a
        // multi-line string.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The XML of a chat message. Its SENDPHOTO child carries the sender's name, user id, photo and
     * avatar image name, from which the receiver creates the contact.
     */
    public static String createMessage(Context context, String id, String to, String from, String body,
                                       String photo, String userId, String name) {
        XmlStringBuilder xml = new XmlStringBuilder();
        // XmlStringBuilder escapes attribute values and element text, so a body containing '<' or
        // '&' arrives intact.
        xml.halfOpenElement("message").attribute("id", id).attribute("to", to).attribute("from", from)
                .attribute("type", "chat").rightAngleBracket();
        xml.element("body", body);
        xml.openElement("SENDPHOTO");
        xml.element("name", name);
        xml.element("userid", userId);
        xml.element("photo", photo);
        // The avatar name comes from preferences rather than the parameters: it is whatever
        // setImageName last stored, or "" if nothing was.
        xml.element("imageName", SharedPreference.getImageName(context));
        xml.closeElement("SENDPHOTO");
        xml.closeElement("message");
        return xml.toString();
    }
}
