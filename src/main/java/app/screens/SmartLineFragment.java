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
import java.util.ArrayList;

/**
 * Sends the asset smartline.txt to the device as numbered text commands, each carrying up to 88
 * characters of the file.
 */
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

        // The button only sends chunk 0. Every later chunk needs another sendChunk call with its
        // index.
        sendButton.setOnClickListener(e->{
           sendChunk(0);
        });

        SessionManager sm = SessionManager.getInstance();
        DeviceReplyHandler lsl = new DeviceReplyHandler(this);
        sm.addListener(lsl);

    }


    public int sentCount = 0;
    public int chunkCount = 0;

    /**
     * Rereads the whole asset and recomputes chunkCount on every call, so i must lie in
     * 0..chunkCount-1 for the current file.
     */
    public final void sendChunk(int i){
        try {
            InputStream is = requireActivity().getResources().getAssets().open("smartline.txt", AssetManager.ACCESS_RANDOM);
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = null;
            String content = "";
            ArrayList<Character> arrayList = new ArrayList<Character>();
            while ((line = bufferedReader.readLine()) != null){
                // Lines are joined without their line breaks, so break characters are neither
                // counted nor sent.
                content += line;
                for (int j = 0; j<line.length(); j++) {
                    arrayList.add((char)(line.charAt(j) & 0xFF));
                }
            }
            bufferedReader.close();
            // 44*2 = 88 payload characters per chunk. A 200-character file gives ceil(200/88) = 3
            // chunks: 0 and 1 are full and chunk 2 holds 24.
            int packageLength = 44*2;
            chunkCount = (int) Math.ceil(content.length()/((double)packageLength));
            if(i == chunkCount-1){
                // Last chunk: the header carries the length of the remaining payload
                StringBuilder command2 = new StringBuilder("L");

                // The index is written as four zero-padded digits, e.g. 7 -> "0007" and 42 ->
                // "0042". Indices above 9999 print more than four digits.
                if (i < 10) {
                    command2.append(0);
                    command2.append(0);
                    command2.append(0);
                    command2.append(i);
                } else if (i < 100) {
                    command2.append(0);
                    command2.append(0);
                    command2.append(i / 10);
                    command2.append(i % 10);

                } else if (i < 1000) {
                    command2.append(0);
                    command2.append(i / 100);
                    command2.append((i % 100) / 10);
                    command2.append((i % 10));
                } else {
                    command2.append(i / 1000);
                    command2.append((i % 1000) / 100);
                    command2.append((i % 100) / 10);
                    command2.append((i % 10));
                }

                // Remainder for the last chunk. It is 88 when the length is an exact multiple,
                // e.g. 176 - 1*88.
                int intPackageLength = content.length() - (i*packageLength);
                // Three zero-padded digits, e.g. 24 -> "024".
                if (intPackageLength < 10) {
                    command2.append(0);
                    command2.append(0);
                    command2.append(intPackageLength);
                } else if (intPackageLength < 100) {
                    command2.append(0);
                    command2.append(intPackageLength / 10);
                    command2.append(intPackageLength % 10);
                } else {
                    command2.append(intPackageLength / 100);
                    command2.append((intPackageLength % 100) / 10);
                    command2.append((intPackageLength % 10));
                }

                // append(int) writes decimal text, so these four calls add the characters "1111",
                // not the byte 0x01.
                command2.append(0x01);
                command2.append(0x01);
                command2.append(0x01);
                command2.append(0x01);

                for(int k = 0; k < content.length() - (i*packageLength); k++){
                    char payload = content.charAt(k+(i*packageLength));
                    command2.append(payload);
                }
                // Example frame for the 200-character file: "L0002024" + "1111" + the last 24
                // characters.
                Log.d("last package",String.valueOf(command2));
                SessionManager.getInstance().sendCommand( String.valueOf(command2));

            }
            else {
                // Other chunks carry a full payload of packageLength characters
                StringBuilder command = new StringBuilder("U");
                if (i < 10) {
                    command.append(0);
                    command.append(0);
                    command.append(0);
                    command.append(i);
                } else if (i < 100) {
                    command.append(0);
                    command.append(0);
                    command.append(i / 10);
                    command.append(i % 10);

                } else if (i < 1000) {
                    command.append(0);
                    command.append(i / 100);
                    command.append((i % 100) / 10);
                    command.append((i % 10));
                } else {
                    command.append(i / 1000);
                    command.append((i % 1000) / 100);
                    command.append((i % 100) / 10);
                    command.append((i % 10));
                }
                // The fixed length field "088" matches packageLength, so both must change
                // together.
                command.append(0);
                command.append(8);
                command.append(8);
                command.append(0x01);
                command.append(0x01);
                command.append(0x01);
                command.append(0x01);
                // Example frame for chunk 1: "U0001088" + "1111" + characters 88..175.
                for (int k = 0; k < packageLength; k++) {
                    char payload = content.charAt(k+(i*packageLength));
                    command.append(String.valueOf(payload));
                }
                SessionManager.getInstance().sendCommand( String.valueOf(command));
                Log.d(i + ". package = ", String.valueOf(command));
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void goBack() {
        HomeFragment fragment = new HomeFragment();
        ControlActivity.instance.switchFragment(fragment, true);
    }

}
