/*
 * Sends the smartline.txt asset to the device as a series of fixed-size text frames. The send
 * button starts with frame 0, and sendChunk can be called with any later index to build that frame
 * alone. Each frame holds a letter, a four-digit frame index, a three-digit payload length, the
 * text "1111" and the payload. "U" marks a full frame and "L" marks the last one.
 */
package app.screens;

import android.content.res.AssetManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.core.BaseFragment;
import app.ble.SessionManager;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SmartLineFragment extends BaseFragment {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.smartline_layout, container, false);
    }

    public Button sendButton;
    public TextView infoText;

    @Override
    public final void setupViews() {
        super.setupViews();
        ready = true;

        sendButton = requireActivity().findViewById(R.id.send_button);
        infoText= requireActivity().findViewById(R.id.text_smartline);

        // Only frame 0 is sent from here; sendChunk sends exactly the frame it is asked for.
        sendButton.setOnClickListener(view->{
           sendChunk(0);
        });

        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

    }


    public int sentCount = 0;
    /**
     * Each sendChunk call sets this to the number of frames the asset needs.
     */
    public int chunkCount = 0;

    /**
     * Rereads the whole asset and recomputes chunkCount on every call, so index must lie in
     * 0..chunkCount-1 for the current file.
     */
    public final void sendChunk(int index){
        try {
            InputStream is = requireActivity().getResources().getAssets().open("smartline.txt", AssetManager.ACCESS_RANDOM);
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            String content = "";
            // readLine drops line terminators, so the lines are joined with no separators and only
            // their characters are sent.
            while ((line = bufferedReader.readLine()) != null){
                content += line;
            }
            bufferedReader.close();
            // Each full frame carries 88 payload characters.
            int chunkLength = 44*2;
            // The count is rounded up so a partial tail gets its own frame: 200 characters give
            // ceil(200/88.0) = 3 frames, with indexes 0 to 2.
            chunkCount = (int) Math.ceil(content.length()/((double)chunkLength));
            // A file of 88 characters or fewer gives one frame, so index 0 is already the last and
            // goes out as an L frame.
            if(index == chunkCount-1){
                // Last chunk: the header carries the length of the remaining payload
                StringBuilder lastFrame = new StringBuilder("L");

                // The index is zero-padded to four digits, so 7 becomes "0007" and 42 becomes
                // "0042".
                if (index < 10) {
                    lastFrame.append(0);
                    lastFrame.append(0);
                    lastFrame.append(0);
                    lastFrame.append(index);
                } else if (index < 100) {
                    lastFrame.append(0);
                    lastFrame.append(0);
                    lastFrame.append(index / 10);
                    lastFrame.append(index % 10);

                } else if (index < 1000) {
                    lastFrame.append(0);
                    lastFrame.append(index / 100);
                    lastFrame.append((index % 100) / 10);
                    lastFrame.append((index % 10));
                } else {
                    lastFrame.append(index / 1000);
                    lastFrame.append((index % 1000) / 100);
                    lastFrame.append((index % 100) / 10);
                    lastFrame.append((index % 10));
                }

                // For 200 characters and index 2, 200 - 2*88 = 24 characters remain, written as
                // "024". The tail is 1 to 88 long, so only the first two branches can apply.
                int lastLength = content.length() - (index*chunkLength);
                if (lastLength < 10) {
                    lastFrame.append(0);
                    lastFrame.append(0);
                    lastFrame.append(lastLength);
                } else if (lastLength < 100) {
                    lastFrame.append(0);
                    lastFrame.append(lastLength / 10);
                    lastFrame.append(lastLength % 10);
                } else {
                    lastFrame.append(lastLength / 100);
                    lastFrame.append((lastLength % 100) / 10);
                    lastFrame.append((lastLength % 10));
                }

                // append(int) writes decimal text, so these four calls add the characters "1111",
                // not control bytes.
                lastFrame.append(0x01);
                lastFrame.append(0x01);
                lastFrame.append(0x01);
                lastFrame.append(0x01);

                // Copies the remaining tail, from index*88 to the end of the text.
                for(int k = 0; k < content.length() - (index*chunkLength); k++){
                    char payload = content.charAt(k+(index*chunkLength));
                    lastFrame.append(payload);
                }
                Log.d("last package",String.valueOf(lastFrame));
                SessionManager.getInstance().sendCommand( String.valueOf(lastFrame));

            }
            else {
                // Other chunks carry a full payload of chunkLength characters
                StringBuilder frame = new StringBuilder("U");
                if (index < 10) {
                    frame.append(0);
                    frame.append(0);
                    frame.append(0);
                    frame.append(index);
                } else if (index < 100) {
                    frame.append(0);
                    frame.append(0);
                    frame.append(index / 10);
                    frame.append(index % 10);

                } else if (index < 1000) {
                    frame.append(0);
                    frame.append(index / 100);
                    frame.append((index % 100) / 10);
                    frame.append((index % 10));
                } else {
                    frame.append(index / 1000);
                    frame.append((index % 1000) / 100);
                    frame.append((index % 100) / 10);
                    frame.append((index % 10));
                }
                // The fixed length field "088" matches chunkLength, so both must change
                // together.
                frame.append(0);
                frame.append(8);
                frame.append(8);
                frame.append(0x01);
                frame.append(0x01);
                frame.append(0x01);
                frame.append(0x01);
                // A U frame always takes 88 characters starting at index*88. They exist because
                // only the last index can have a shorter tail.
                for (int k = 0; k < chunkLength; k++) {
                    char payload = content.charAt(k+(index*chunkLength));
                    frame.append(String.valueOf(payload));
                }
                SessionManager.getInstance().sendCommand( String.valueOf(frame));
                Log.d(index + ". package = ", String.valueOf(frame));
            }


        } catch (IOException e) {
            // A read failure only prints the stack trace. No frame is sent, and if the asset
            // cannot be opened, chunkCount keeps its previous value.
            e.printStackTrace();
        }
    }


    /**
     * Back goes to a new HomeFragment rather than to the menu used by the other screens.
     */
    @Override
    public final void goBack() {
        HomeFragment fragment = new HomeFragment();
        ControlActivity.instance.switchFragment(fragment, true);
    }

}
