/*
 * Shows a QR code describing the device and the selected user. setupViews reads the device's row
 * with DatabaseManager.getAlarmById and the user's tag. It builds a comma-separated text of 12
 * fields, Base64-encodes its UTF-8 bytes and renders the result through createQrCode as a bitmap
 * of at least 512 by 512. The share button gets ActionClickListener code 2. userId, userPassword
 * and userNumber must be set before the screen is shown, and goBack hands them to a new
 * DeviceDetailFragment2.
 */
package app.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import app.util.AlarmTypeUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class QrCodeFragment extends BaseFragment {
    public ImageView qrImage;
    public String userId;
    public String userPassword;
    public String userNumber;

    @Override
    public final void goBack() {
        DeviceDetailFragment2 detailFragment = new DeviceDetailFragment2();
        detailFragment.userId = this.userId;
        detailFragment.userNumber = this.userNumber;
        detailFragment.userPassword = this.userPassword;
        ControlActivity.instance.switchFragment(detailFragment, true);
    }

    /**
     * Returns null, after a toast, when the encoder rejects the input. Other encoder failures
     * propagate as WriterException.
     */
    public final Bitmap createQrCode(String content) throws WriterException {
        BitMatrix matrix;
        try {
            // The matrix can be larger than the requested size when the code needs more modules,
            // so width and height are read back instead of assumed.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 512, 512);
        } catch (IllegalArgumentException e) {
            // The toast shows the encoder's message. The null return then clears the image view in
            // setupViews.
            Toast.makeText(requireActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Pixels are stored row by row at index y * width + x, so with width 512 the pixel (3, 2)
        // sits at 1027.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Opaque black for a set module, opaque white otherwise.
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        requireActivity().findViewById(R.id.qr_share_button).setOnClickListener(new ActionClickListener(2, this));
        // Every value is cast to String, so each key read below must hold a String or be absent. A
        // missing key appears as the text "null" in the payload.
        HashMap deviceMap = DatabaseManager.getInstance().getAlarmById(AppSettings.current.deviceId);
        String userType = DatabaseManager.getInstance().getUserTag(AppSettings.current.deviceId, AppSettings.current.macId, this.userId);
        // Comma-separated payload that is encoded into the QR code
        String qrText;
        // The two branches differ in fields 5 to 7 and 10 to 11. Master uses the stored USER_ID,
        // USER_PASSWORD and COUNTER plus 10, then "Master" and "01". Any other user uses
        // this.userId, this.userPassword and "1", then the user's tag and userNumber.
        if (userType.equals("Master")) {
            String text = AlarmTypeUtil.concat("" + ((String) deviceMap.get("DEVICE_TAG")), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("DEVICE_ID")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("DEVICE_MAC_ID")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("DEVICE_PASSWORD")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("USER_ID")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("USER_PASSWORD")).toString(), ",");
            // COUNTER must be a decimal integer string or Integer.valueOf throws
            // NumberFormatException. For example, "5" is written as "15".
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append(String.valueOf(Integer.valueOf((String) deviceMap.get("COUNTER")).intValue() + 10)).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("REMOTE_IP")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("REMOTE_PORT")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.concat(AlarmTypeUtil.concat(AlarmTypeUtil.concat(text, "Master"), ","), "01"), ",");
            qrText = AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("BLE_NAME")).toString();
        } else {
            // The first four fields, device tag, id, MAC and device password, match the Master
            // branch.
            String text = AlarmTypeUtil.concat("" + ((String) deviceMap.get("DEVICE_TAG")), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("DEVICE_ID")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("DEVICE_MAC_ID")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("DEVICE_PASSWORD")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append(this.userId).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.concat(AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append(this.userPassword).toString(), ","), "1"), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("REMOTE_IP")).toString(), ",");
            text = AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(text).append((String) deviceMap.get("REMOTE_PORT")).toString(), ",");
            StringBuilder builder = AlarmTypeUtil.newBuilder(text);
            DatabaseManager database = DatabaseManager.getInstance();
            AppSettings appSettings = AppSettings.current;
            // The last three fields are the user's tag read again, userNumber and BLE_NAME. This
            // gives 12 fields, the same count as the Master branch.
            qrText = AlarmTypeUtil.newBuilder(AlarmTypeUtil.concat(AlarmTypeUtil.newBuilder(AlarmTypeUtil.concat(builder.append(database.getUserTag(appSettings.deviceId, appSettings.macId, this.userId)).toString(), ",")).append(this.userNumber).toString(), ",")).append((String) deviceMap.get("BLE_NAME")).toString();
        }
        this.qrImage = requireActivity().findViewById(R.id.qr_image);
        try {
            // Base64.DEFAULT inserts line breaks and a trailing newline, and
            // these become part of the QR content.
            String encodedText = Base64.encodeToString(qrText.getBytes("UTF-8"), Base64.DEFAULT);
            // A null bitmap from a rejected input clears the image rather than leaving an older
            // code on screen.
            this.qrImage.setImageBitmap(createQrCode(encodedText));
        } catch (WriterException writeException) {
            // Encoder failures are only logged, which leaves the image view empty.
            writeException.printStackTrace();
        } catch (UnsupportedEncodingException encodingException) {
            encodingException.printStackTrace();
        }
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_user_qr, viewGroup, false);
    }
}
