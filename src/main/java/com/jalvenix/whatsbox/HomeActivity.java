/*
 * Runs the home screen. Each of the eight feature buttons passes its 1-based index to
 * adUtil.requestAd, and both ad callbacks hand that number to open(), which starts the matching
 * screen. Below the buttons, phone numbers typed into et_number build an in-memory list in
 * chatAdapter; tapping a row opens a WhatsApp chat, and deleting a row edits the list. The status
 * list is filled once, from the files in WhatsApp's status folder on external storage.
 */
package com.jalvenix.whatsbox;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hub: every screen opens through InterstitialAdUtil, which calls back with the screen's
 * number; below the buttons are the open-chat list and the WhatsApp statuses.
 */
public class HomeActivity extends AppCompatActivity implements InterstitialAdUtil.FullScreenAdListener,
        WhatsAppOpenChatAdapter.OnItemInteraction {

    /**
     * Request code for the video picker. Its value matches the split-video screen number, and
     * onActivityResult only acts on results carrying this code.
     */
    private static final int PICK_VIDEO = 6;
    /**
     * The order here fixes the screen numbers: index i becomes screen i + 1. For example,
     * btn_split_video at index 5 is screen 6, so reordering this array changes which branch of
     * open() each button reaches.
     */
    private static final int[] BUTTONS = {R.id.btn_scan, R.id.btn_deep_scan, R.id.btn_app_lock,
            R.id.btn_whatsapp_lock, R.id.btn_security_pin, R.id.btn_split_video, R.id.btn_join_group, R.id.btn_about};
    InterstitialAdUtil adUtil;
    EditText etNumber, etGroupName, etGroupLink;
    /**
     * Handed to chatAdapter at construction; onDeleteClick removes entries from it by index and
     * then notifies the adapter.
     */
    ArrayList<String> chats = new ArrayList<>();
    WhatsAppOpenChatAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        adUtil = new InterstitialAdUtil(this);
        adUtil.setListener(this);
        for (int i = 0; i < BUTTONS.length; i++) {
            // A final copy per button, because the anonymous listener captures it; the loop
            // variable itself cannot be captured.
            final int screen = i + 1;
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adUtil.requestAd(screen);
                }
            });
        }
        etGroupName = findViewById(R.id.et_group_name);
        etGroupLink = findViewById(R.id.et_group_link);
        etNumber = findViewById(R.id.et_number);

        RecyclerView rvChats = findViewById(R.id.rv_chats);
        rvChats.setLayoutManager(new LinearLayoutManager(this));
        chatAdapter = new WhatsAppOpenChatAdapter(chats, this);
        rvChats.setAdapter(chatAdapter);
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input made only of spaces counts as empty and shows the toast.
                // The field is cleared only after a number is added.
                String number = etNumber.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(HomeActivity.this, "Please enter a number", Toast.LENGTH_SHORT).show();
                } else {
                    chatAdapter.addItem(number);
                    etNumber.setText("");
                }
            }
        });

        RecyclerView rvStatuses = findViewById(R.id.rv_statuses);
        rvStatuses.setLayoutManager(new LinearLayoutManager(this));
        rvStatuses.addItemDecoration(new SimpleItemDecorator(this));
        // The statuses are read only here, so files that appear later show only after the activity
        // is created again.
        rvStatuses.setAdapter(new StatusAdapter(this, getStatuses()));
    }

    /**
     * Returns absolute paths of status files. listFiles gives null when the folder is missing or
     * unreadable, and that yields an empty list. A file is kept if it ends in ".mp4"
     * (case-sensitive) or if its guessed MIME type starts with "image"; for example "a.jpg"
     * guesses image/jpeg and is kept.
     */
    ArrayList<String> getStatuses() {
        ArrayList<String> statuses = new ArrayList<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (files == null) return statuses;
        // File.compareTo orders by pathname, so the list comes out in name order.
        Arrays.sort(files);
        for (File file : files) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (file.getName().endsWith(".mp4") || (type != null && type.startsWith("image")))
                statuses.add(file.getAbsolutePath());
        }
        return statuses;
    }

    /**
     * A failed ad still opens the requested screen, so the user is never left without the screen.
     */
    @Override
    public void onAdFailedToLoad(int goTo) {
        open(goTo);
    }

    @Override
    public void onAdvClosed(int goTo) {
        open(goTo);
    }

    /**
     * Maps the screen number to a start. Screens 1 and 2 both open the scan, 2 with "deep" set.
     * Screens 3 and 4 open the pin set-up, 4 also with "whatsapp_locker". Screen 6 goes through
     * the picker, screen 7 needs both group fields, and any other number does nothing.
     */
    void open(int screen) {
        Intent intent;
        switch (screen) {
            case 1:
                intent = new Intent(this, ScanActivity.class);
                break;
            case 2:
                intent = new Intent(this, ScanActivity.class).putExtra("deep", true);
                break;
            case 3:
                intent = new Intent(this, MainPinActivity.class).putExtra("setup", true);
                break;
            case 4:
                intent = new Intent(this, MainPinActivity.class).putExtra("setup", true).putExtra("whatsapp_locker", true);
                break;
            case 5:
                // MyUtil.getString returns "" for a missing key, so set-up mode is on only while
                // no pin has been saved.
                intent = new Intent(this, PinActivity.class).putExtra("setup", MyUtil.getString(this, "pin").isEmpty());
                break;
            case 6:
                // Returns rather than breaks: the result arrives in onActivityResult, which opens
                // the splitter.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
                return;
            case 7:
                String name = etGroupName.getText().toString().trim();
                String link = etGroupLink.getText().toString().trim();
                // Both fields must be non-empty after trimming; otherwise only the toast shows and
                // nothing starts.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(link)) {
                    Toast.makeText(this, "Please enter the group name and its invite link", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(this, WaitingQueueActivity.class).putExtra("name", name).putExtra("link", link);
                break;
            case 8:
                intent = new Intent(this, AboutActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no data or no URI, is ignored.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            if (path != null)
                startActivity(new Intent(this, VideoSplitterActivity.class).putExtra("video_path", path));
        }
    }

    String getPath(Uri uri) {
        if (!"content".equals(uri.getScheme())) return uri.getPath();
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        return path;
    }

    @Override
    public void onMessageClick(String number) {
        // The number is appended as typed, so "15550001" gives ...send?phone=15550001.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number)));
    }

    @Override
    public void onDeleteClick(int position) {
        // The int overload of remove drops the entry at this index, not an equal object.
        chats.remove(position);
        chatAdapter.notifyDataSetChanged();
    }
}
