/*
 * Drives the job detail screen under Robolectric against the test server to check job photos,
 * weight pictures, the photo slider and oil tickets end to end. The helpers log a user in and open
 * a job, act as the camera app by writing a one-colour JPEG where the capture intent points, and
 * check whether an ImageView holds a landscape bitmap near a given colour. Each test then reads
 * the server's job JSON through PacJobEndpoints to confirm uploads and deletions, and counts
 * THGPS_ files to confirm saves. keepStorage runs before every test so capture paths and the app's
 * directories agree, and shoot must follow the tap that started a capture.
 */
package dev.ralvilin;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import dev.ralvilin.api.DataUtils;
import dev.ralvilin.api.model.PacJobAttach;
import dev.ralvilin.backend.PacJobEndpoints;
import dev.ralvilin.common.AppConstant;
import dev.ralvilin.common.util.DialogUtils;
import dev.ralvilin.common.util.JsonUtils;
import dev.ralvilin.common.util.SharedPreferenceUtils;
import dev.ralvilin.data.PacJobAttachType;
import dev.ralvilin.dialog.VehicleWeightPictureDialog;
import dev.ralvilin.fragment.PacJobAttachSliderDialogFragment;

import static dev.ralvilin.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job photos, vehicle weight pictures, the photo slider and oil tickets, from the job detail as the
 * driver opens it. Drawing is real (the signature dialog weighs the ink); the camera tests run on
 * legacy graphics, whose BitmapFactory.decodeFile works without java.io opened to Robolectric.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobPhotoTest extends AppTest {
    /**
     * The two shot colours that showsPhoto must tell apart: red differs by only 10, but green
     * differs by 50 and blue by 140, far past its tolerance of 12, so a retaken GREEN shot is
     * distinguishable from an earlier BLUE one.
     */
    private static final int BLUE = Color.rgb(30, 120, 200);
    private static final int GREEN = Color.rgb(40, 170, 60);

    /** Logs in and opens the job's detail from its card's Detail button. */
    private static PacJobDetailActivity detail(String user, String orderNo) {
        // Every user here logs in with the same password, and the returned activity is the detail
        // screen of the job with that order number.
        return AppRunner.openJobDetail(AppRunner.login(user, "pass1234", false), orderNo);
    }

    private static void click(Activity activity, View view) {
        // Settling right after the click lets the assertions that follow see the dialogs,
        // fragments and toasts the click started.
        view.performClick();
        AppRunner.settle(activity);
    }

    /** Puts a camera app on the device, which answers the app's capture intent. */
    private static void installCamera() throws Exception {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        // An activity alone does not answer an implicit intent, so the filter below is what lets
        // ACTION_IMAGE_CAPTURE resolve to this component.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // Implicit intents passed to startActivity match only filters that carry CATEGORY_DEFAULT,
        // so without this category the capture intent would find no handler.
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capture);
    }

    /**
     * Acts as the camera app: writes a one-colour JPEG to the file the capture intent names and
     * hands RESULT_OK back to the activity that asked.
     */
    private static void shoot(Activity activity, int width, int height, int color) throws Exception {
        ShadowActivity.IntentForResult started;
        // Other activities started for a result before the capture are skipped, so the loop stops
        // at the first intent whose action is ACTION_IMAGE_CAPTURE.
        do {
            started = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction()));
        // The app chooses the output file, and the test writes exactly there so the app reads back
        // what it asked for.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The provider's one root, external_files, is the external storage (res/xml/provider_paths.xml).
        List<String> segments = output.getPathSegments();
        assertEquals("external_files", segments.get(0));
        // The first segment is dropped and the rest is joined under the external storage
        // directory, so a path of external_files/Pictures/x.jpg becomes that directory plus
        // Pictures/x.jpg.
        File file = new File(Environment.getExternalStorageDirectory(), String.join("/", segments.subList(1, segments.size())));
        try (OutputStream out = new FileOutputStream(file)) {
            // A solid colour survives JPEG compression at quality 90 closely enough for
            // showsPhoto's per-channel tolerance.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty because the picture already sits at EXTRA_OUTPUT.
        Shadows.shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
    }

    /** Whether the view shows a landscape photo (the icons are square), of that colour when one is given. */
    private static boolean showsPhoto(ImageView view, Integer color) {
        Drawable drawable = view.getDrawable();
        // Non-bitmap drawables fail, and so do square or portrait bitmaps, so a 3000 x 2000 shot
        // passes while a square icon or a photo rotated to portrait does not.
        if (!(drawable instanceof BitmapDrawable) || drawable.getIntrinsicWidth() <= drawable.getIntrinsicHeight()) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Only the centre pixel is checked: against BLUE (30, 120, 200), a pixel of (40, 115, 195)
        // passes with differences 10, 5 and 5, while one differing by 12 in any channel fails.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return color == null || Math.abs(Color.red(pixel) - Color.red(color)) < 12
                && Math.abs(Color.green(pixel) - Color.green(color)) < 12 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 12;
    }

    /** The pictures saved to DCIM/thgps. */
    private static int savedPictures() {
        // listFiles returns null when the folder does not exist, which counts as zero saved
        // pictures.
        File[] files = new File(AppConstant.DIR_DCIM_THGPS).listFiles((dir, name) -> name.startsWith("THGPS_") && name.endsWith(".jpeg"));
        return files == null ? 0 : files.length;
    }

    private static String shown(String serverDate, String pattern) throws Exception {
        // Parses the server's yyyy-MM-dd HH:mm:ss value and reformats it with the given pattern,
        // giving the text the screen is expected to show.
        return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(serverDate));
    }

    private JsonArray photos(int pacId) {
        // The job's pacjob_attachment array as the test server holds it for that id, read again
        // after each action so the assertions see the current list.
        return PacJobEndpoints.job(server, pacId).getAsJsonArray("pacjob_attachment");
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the given type, or null when none is attached,
        // which the tests use to check that a dialog closed.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The device's storage stays where the app's directories were set when it first started, as on a phone. */
    @Before
    public void keepStorage() {
        // The directory is created before external storage is pointed at it, so the camera output
        // and saved pictures have somewhere to go.
        new File(AppConstant.DIR_EXTERNAL).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConstant.DIR_EXTERNAL));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void addPhotoUploadsTheCameraShotAsAThumbnailThatALongPressSavesOrDeletes() throws Exception {
        PacJobDetailActivity detail = detail("driver", "TO-00714");
        ViewGroup thumbnails = detail.findViewById(R.id.photoContainer);
        // Child 0 is the add button, so the two existing photos sit at indexes 1 and 2.
        assertEquals("the add button and the two photos", 3, thumbnails.getChildCount());
        installCamera();
        detail.findViewById(R.id.btnAddPhoto).performClick();
        AppRunner.settle(detail);
        // The shot is landscape, 3000 x 2000, so the thumbnail can be told from the square icons.
        shoot(detail, 3000, 2000, BLUE);
        // A fourth child appears once the upload finishes, which is when the server's attachment
        // list holds the new photo.
        AppRunner.waitUntil(() -> thumbnails.getChildCount() == 4, 20_000);

        // The new attachment comes after the two existing ones, with type 0 as a plain job photo.
        JsonObject added = photos(102).get(2).getAsJsonObject();
        assertEquals(5006, added.get("att_id").getAsInt());
        assertEquals(0, added.get("type").getAsInt());
        // 60 % of the shot, halved by the compressor down to the size it keeps above 720 x 480.
        byte[] bytes = server.file("uploads/pacjob/" + added.get("name").getAsString());
        // Every JPEG begins with the bytes FF D8.
        assertEquals("a JPEG", 0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);
        BufferedImage served = ImageIO.read(new ByteArrayInputStream(bytes));
        // Worked through: 60 % of 3000 x 2000 is 1800 x 1200, and halving gives the 900 x 600
        // checked here.
        assertEquals(900, served.getWidth());
        assertEquals(600, served.getHeight());
        // The new thumbnail is the last child, after the add button and the two existing photos.
        ImageView thumbnail = (ImageView) thumbnails.getChildAt(3);
        AppRunner.waitUntil(() -> showsPhoto(thumbnail, BLUE), 15_000);

        thumbnail.performLongClick();
        AppRunner.settle(detail);
        assertEquals(List.of(text(R.string.title_save_picture), text(R.string.delete)), AppRunner.dialogRows());
        // Counting before saving makes the check hold whatever earlier tests left in the folder.
        int saved = savedPictures();
        AppRunner.choose(detail, text(R.string.title_save_picture));
        assertEquals(text(R.string.info_picture_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, savedPictures());

        thumbnail.performLongClick();
        AppRunner.settle(detail);
        AppRunner.choose(detail, text(R.string.delete));
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.confirm_delete_photo)));
        AppRunner.confirm(detail);
        // After the confirmed delete the container is back to the add button and two photos, and
        // no dialog stays open.
        assertEquals(3, thumbnails.getChildCount());
        assertEquals(2, photos(102).size());
        assertNull(AppRunner.dialog());
    }

    @Test
    public void sliderOpensAtTheTappedPhotoRotatesSavesDeletesAndClosesAfterTheLast() {
        PacJobDetailActivity detail = detail("driver", "TO-00714");
        ViewGroup thumbnails = detail.findViewById(R.id.photoContainer);
        // Tapping child 2, the second photo, opens the slider at that photo, hence the count reads
        // 2 / 2.
        click(detail, thumbnails.getChildAt(2));
        PacJobAttachSliderDialogFragment slider = fragment(detail, PacJobAttachSliderDialogFragment.class);
        View root = slider.getView();
        TextView count = root.findViewById(R.id.lbl_count);
        assertEquals("2 / 2", count.getText().toString());
        assertTrue(root.findViewById(R.id.btnSliderPhotoDelete).isShown());
        ViewGroup pager = root.findViewById(R.id.viewpager);
        List<ImageView> pages = new ArrayList<>();
        // Each ViewPager child is a page holding the zoomable image, and the wait below needs both
        // pages laid out and showing their photos.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i).findViewById(R.id.zoomageView));
        }
        AppRunner.waitUntil(() -> pages.size() == 2 && pages.stream().allMatch(page -> showsPhoto(page, null)), 15_000);

        click(detail, root.findViewById(R.id.btnSliderPhotoRotate));
        // The rotated page turns portrait and so stops counting as a photo, which leaves exactly
        // one landscape page.
        AppRunner.waitUntil(() -> pages.stream().filter(page -> showsPhoto(page, null)).count() == 1, 10_000);
        int saved = savedPictures();
        click(detail, root.findViewById(R.id.btnSliderPhotoDownload));
        assertEquals(text(R.string.info_picture_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, savedPictures());

        // Deleting the current, second photo leaves attachment 5001, and the count and the
        // thumbnails shrink with it.
        click(detail, root.findViewById(R.id.btnSliderPhotoDelete));
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.confirm_delete_photo)));
        AppRunner.confirm(detail);
        assertEquals(List.of(5001), List.of(photos(102).get(0).getAsJsonObject().get("att_id").getAsInt()));
        assertEquals(1, photos(102).size());
        assertEquals("1 / 1", count.getText().toString());
        assertEquals("the thumbnails follow", 2, thumbnails.getChildCount());

        // Deleting the last photo closes the slider and leaves only the add button in the
        // container.
        click(detail, root.findViewById(R.id.btnSliderPhotoDelete));
        AppRunner.confirm(detail);
        assertEquals(0, photos(102).size());
        assertNull(fragment(detail, PacJobAttachSliderDialogFragment.class));
        assertEquals(1, thumbnails.getChildCount());
    }

    @Test
    public void shippingUsersAndFinishedJobsKeepPhotosToViewAndSaveOnly() {
        // Two cases run in one loop, a shipping user on job TO-00714 and the driver on TO-00735,
        // and both must offer viewing and saving without adding or deleting.
        for (String[] userAndJob : new String[][]{{"shipper", "TO-00714"}, {"driver", "TO-00735"}}) {
            // Clearing the stored token between iterations makes the second login start without
            // the first user's session.
            SharedPreferenceUtils.getInstance().removePreferencesByKey("dev.ralvilin.AUTHEN_TOKEN");
            PacJobDetailActivity detail = detail(userAndJob[0], userAndJob[1]);
            assertFalse(userAndJob[1], detail.findViewById(R.id.btnAddPhoto).isShown());
            ViewGroup thumbnails = detail.findViewById(R.id.photoContainer);
            // Child 1 is the first photo, and its long press offers only the save row.
            thumbnails.getChildAt(1).performLongClick();
            AppRunner.settle(detail);
            assertEquals(List.of(text(R.string.title_save_picture)), AppRunner.dialogRows());
            AppRunner.dialog().dismiss();
            click(detail, thumbnails.getChildAt(1));
            View slider = fragment(detail, PacJobAttachSliderDialogFragment.class).getView();
            // The hidden add button stays a child of the container, so one is taken off the child
            // count to get the number of photos.
            assertEquals("1 / " + (thumbnails.getChildCount() - 1), ((TextView) slider.findViewById(R.id.lbl_count)).getText().toString());
            assertFalse(slider.findViewById(R.id.btnSliderPhotoDelete).isShown());
            assertTrue(slider.findViewById(R.id.btnSliderPhotoRotate).isShown());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void weightPicturesShowTheZonesBeforeAndAfterPhotosTakeOneAndSaveRetakeOrDelete() throws Exception {
        PacJobDetailActivity detail = detail("driver", "TO-00714");
        // The weight pictures are reached from the pickup location's menu, and the dialog belongs
        // to zone 1003 of job 102.
        click(detail, detail.findViewById(R.id.btnMenuPacJobLocationReceive));
        AppRunner.choose(detail, text(R.string.title_vehicle_weight_picture));
        View dialog = fragment(detail, VehicleWeightPictureDialog.class).getView();
        JsonObject pickup = PacJobEndpoints.zone(PacJobEndpoints.job(server, 102), 1003);
        JsonArray weights = pickup.getAsJsonArray("zone_attachment");
        ImageView before = dialog.findViewById(R.id.photoWeightBefore);
        ImageView after = dialog.findViewById(R.id.photoWeightAfter);
        assertEquals("Bang Na Distribution Center", ((TextView) dialog.findViewById(R.id.txtPhotoWeightLocation)).getText().toString());
        assertEquals(text(R.string.title_weight_receive_before), ((TextView) dialog.findViewById(R.id.txtPhotoWeightBefore)).getText().toString());
        assertEquals(text(R.string.title_weight_receive_after), ((TextView) dialog.findViewById(R.id.txtPhotoWeightAfter)).getText().toString());
        // The date comes from the zone's first weight attachment, shown in parentheses with
        // seconds.
        assertEquals("( " + shown(weights.get(0).getAsJsonObject().get("created_date").getAsString(), "dd/MM/yyyy HH:mm:ss") + " )",
                ((TextView) dialog.findViewById(R.id.txtPhotoWeightDateBefore)).getText().toString());
        AppRunner.waitUntil(() -> showsPhoto(before, null), 15_000);
        assertEquals("", ((TextView) dialog.findViewById(R.id.txtPhotoWeightDateAfter)).getText().toString());
        // The empty after slot shows no landscape bitmap and no date.
        assertFalse("the empty slot shows the camera", showsPhoto(after, null));

        installCamera();
        // Tapping the empty slot starts the capture that shoot answers.
        after.performClick();
        shoot(detail, 1600, 1200, BLUE);
        // Waits on the same array read earlier, which holds two entries once the upload lands; the
        // new entry is typed as after-receive and tied to zone 1003.
        AppRunner.waitUntil(() -> weights.size() == 2, 20_000);
        JsonObject taken = weights.get(1).getAsJsonObject();
        assertEquals(PacJobAttachType.WEIGHT_AFTER_RECEIVE.getValue(), taken.get("type").getAsInt());
        assertEquals(1003, taken.get("zone_id").getAsInt());
        AppRunner.waitUntil(() -> showsPhoto(after, BLUE), 15_000);
        assertEquals("( " + shown(taken.get("created_date").getAsString(), "dd/MM/yyyy HH:mm:ss") + " )",
                ((TextView) dialog.findViewById(R.id.txtPhotoWeightDateAfter)).getText().toString());

        after.performLongClick();
        AppRunner.settle(detail);
        // A filled slot offers save, retake and delete, in that order.
        assertEquals(List.of(text(R.string.title_save_picture), text(R.string.title_take_photo), text(R.string.delete)), AppRunner.dialogRows());
        AppRunner.choose(detail, text(R.string.title_take_photo));
        shoot(detail, 1600, 1200, GREEN);
        // The size stays 2 while the att_id changes, so a retake replaces the after picture rather
        // than adding another.
        AppRunner.waitUntil(() -> weights.size() == 2 && weights.get(1).getAsJsonObject().get("att_id").getAsInt() != taken.get("att_id").getAsInt(), 20_000);
        AppRunner.waitUntil(() -> showsPhoto(after, GREEN), 15_000);

        // The before picture, which the test did not take, can also be saved from its long press.
        int saved = savedPictures();
        before.performLongClick();
        AppRunner.settle(detail);
        AppRunner.choose(detail, text(R.string.title_save_picture));
        assertEquals(text(R.string.info_picture_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(saved + 1, savedPictures());

        before.performLongClick();
        AppRunner.settle(detail);
        AppRunner.choose(detail, text(R.string.delete));
        AppRunner.confirm(detail);
        // Deleting the before picture leaves only the after-receive one, and the slot goes back to
        // no photo and no date.
        assertEquals(1, weights.size());
        assertEquals(PacJobAttachType.WEIGHT_AFTER_RECEIVE.getValue(), weights.get(0).getAsJsonObject().get("type").getAsInt());
        assertFalse(showsPhoto(before, null));
        assertEquals("", ((TextView) dialog.findViewById(R.id.txtPhotoWeightDateBefore)).getText().toString());
    }

    @Test
    public void oneOilTicketOpensAtOnceTheDriverAndTheStationSignAndTheDatesShowTheSignatures() {
        // Job TO-00721 has one oil ticket, so the button opens that ticket directly rather than a
        // list.
        PacJobDetailActivity detail = detail("driver", "TO-00721");
        click(detail, detail.findViewById(R.id.btnPacJobOilTicket));
        Dialog ticket = AppRunner.dialog();
        List<String> texts = AppRunner.dialogTexts();
        for (String expected : List.of("OT-103-1", "Diesel B7 for the port run", "80.0 " + text(R.string.title_litre),
                "Pay with the fleet card", "Shell Station Chonburi")) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        TextView driverDate = ticket.findViewById(R.id.ticketSignatureDriverDate);
        TextView staffDate = ticket.findViewById(R.id.ticketSignatureGasStationStaffDate);
        // A dash stands for a signature not yet given.
        assertEquals("-", driverDate.getText().toString());
        assertEquals("-", staffDate.getText().toString());

        click(detail, ticket.findViewById(R.id.btnGoToStation));
        // Opens a map search at the station's latitude and longitude.
        assertEquals("https://www.google.com/maps/search/?api=1&query=13.3800,100.9900",
                AppRunner.nextStarted().getDataString());

        // The server's ticket object, checked after each signature for the signature date it
        // gains.
        JsonObject seedTicket = PacJobEndpoints.job(server, 103).getAsJsonArray("pacjob_oil_ticket").get(0).getAsJsonObject();
        click(detail, ticket.findViewById(R.id.btnSignatureDriver));
        // The signature dialog's title is the signature title and the signer's role, joined by a
        // newline.
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.signature_dialog_title) + "\n" + text(R.string.title_driver)));
        AppRunner.sign(detail);
        AppRunner.waitUntil(() -> !driverDate.getText().toString().equals("-"), 20_000);
        assertTrue(seedTicket.has("ticket_signature_driver_date"));
        // Once signed, the driver's sign button is hidden so it cannot be signed twice.
        assertFalse(ticket.findViewById(R.id.btnSignatureDriver).isShown());

        click(detail, ticket.findViewById(R.id.btnSignatureGasStationStaff));
        assertTrue(AppRunner.dialogTexts().contains(text(R.string.signature_dialog_title) + "\n" + text(R.string.title_gas_station_staff)));
        AppRunner.sign(detail);
        AppRunner.waitUntil(() -> !staffDate.getText().toString().equals("-"), 20_000);
        assertTrue(seedTicket.has("ticket_signature_issuer_date"));
        assertFalse(ticket.findViewById(R.id.btnSignatureGasStationStaff).isShown());

        // The signed date opens the image that was uploaded, in a dialog without a caption.
        click(detail, staffDate);
        Dialog image = AppRunner.dialog();
        assertNotNull(image.findViewById(R.id.imageView));
        assertFalse(image.findViewById(R.id.imageName).isShown());
        // Waits, for up to 15 seconds, until the dialog's image view holds the loaded signature
        // bitmap.
        AppRunner.waitUntil(() -> ((ImageView) image.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) image.findViewById(R.id.imageView)).getDrawable().getIntrinsicWidth() != 48, 15_000);
        click(detail, image.findViewById(R.id.btnClose));
        // Both the image dialog and the ticket are closed before reopening, so the next dialog is
        // a fresh ticket.
        click(detail, ticket.findViewById(R.id.btnClose));

        // The job keeps the signed ticket.
        click(detail, detail.findViewById(R.id.btnPacJobOilTicket));
        assertFalse(AppRunner.dialog().findViewById(R.id.btnSignatureDriver).isShown());
        // The reopened ticket has no dash left, since both signatures came back with dates.
        assertFalse(AppRunner.dialogTexts().contains("-"));
    }

    @Test
    public void severalOilTicketsAreListedAndASignedDateOpensThatTicketsSignature() throws Exception {
        // Job TO-00714 has two oil tickets, so the button lists them numbered, each with its
        // station in brackets before its note.
        PacJobDetailActivity detail = detail("driver", "TO-00714");
        click(detail, detail.findViewById(R.id.btnPacJobOilTicket));
        List<String> texts = AppRunner.dialogTexts();
        for (String expected : List.of(text(R.string.title_oil_ticket_list), "1.", "[PTT Station Bang Na] : Diesel B7, full tank before the motorway",
                "2.", "[Bangchak Station Bang Pakong] : Diesel B7, top up before the port")) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        ListView tickets = AppRunner.dialog().findViewById(R.id.choiceList);
        // performItemClick needs a row view, so one is built from the adapter for position 0 to
        // open the first ticket.
        tickets.performItemClick(tickets.getAdapter().getView(0, null, tickets), 0, 0);
        AppRunner.settle(detail);
        texts = AppRunner.dialogTexts();
        assertTrue(texts.contains("OT-102-1"));
        assertTrue(texts.contains("Receipt goes with the job card"));
        JsonObject first = PacJobEndpoints.job(server, 102).getAsJsonArray("pacjob_oil_ticket").get(0).getAsJsonObject();
        // Ticket signature dates are shown to the minute, unlike weight picture dates, which
        // include seconds.
        String signed = shown(first.get("ticket_signature_driver_date").getAsString(), "dd/MM/yyyy HH:mm");
        assertTrue(texts.contains(signed));

        // Tapping the signed date opens that ticket's signature image.
        click(detail, AppRunner.dialog().findViewById(R.id.ticketSignatureDriverDate));
        ImageView image = AppRunner.dialog().findViewById(R.id.imageView);
        AppRunner.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && image.getDrawable().getIntrinsicWidth() != 48, 15_000);
    }

    @Test
    public void attachmentUrlJoinsTheServerThePathAfterItsFirstDotDotAndTheNameAndTheFilterKeepsOneType() throws Exception {
        // The server the user-server lookup named at login.
        SharedPreferenceUtils.getInstance().setStringPreferences("dev.ralvilin.API_SERVER", server.domain());
        // The expected URL is the http scheme, the server's domain and the path from the
        // attachment.
        String serverUrl = "http://" + server.domain() + "/";
        assertEquals(serverUrl + "uploads/pacjob/p.jpeg", DataUtils.generatePacJobAttachURL(attach(1, 0, "../uploads/pacjob/", "p.jpeg")));
        // Only the first ../ ends the cut, so from /var/www/../uploads/../x/ everything up to it
        // is dropped and the later ../ is kept.
        assertEquals(serverUrl + "uploads/../x/p.jpeg", DataUtils.generatePacJobAttachURL(attach(1, 0, "/var/www/../uploads/../x/", "p.jpeg")));

        // Types 0, 1, 0, 4 and 3 are mixed so that each filter below keeps a distinct subset in
        // list order.
        List<PacJobAttach> mixed = List.of(attach(1, 0, "../a/", "1"), attach(2, 1, "../a/", "2"), attach(3, 0, "../a/", "3"),
                attach(4, 4, "../a/", "4"), attach(5, 3, "../a/", "5"));
        // NORMAL keeps ids 1 and 3, the two type-0 entries, and WEIGHT_AFTER_SHIPPING keeps only
        // the type-4 one.
        assertEquals(List.of(1, 3), ids(DataUtils.filterPacJobAttachByType(mixed, PacJobAttachType.NORMAL)));
        assertEquals(List.of(4), ids(DataUtils.filterPacJobAttachByType(mixed, PacJobAttachType.WEIGHT_AFTER_SHIPPING)));
        assertEquals(List.of(), ids(DataUtils.filterPacJobAttachByType(mixed, PacJobAttachType.WEIGHT_AFTER_RECEIVE)));
        // A null list gives an empty result rather than an error.
        assertEquals(List.of(), ids(DataUtils.filterPacJobAttachByType(null, PacJobAttachType.NORMAL)));
        assertEquals(PacJobAttachType.WEIGHT_BEFORE_SHIPPING, PacJobAttachType.getType(3));
        // getType maps 3 to WEIGHT_BEFORE_SHIPPING and has no type for 5.
        assertNull(PacJobAttachType.getType(5));
    }

    private static PacJobAttach attach(int id, int type, String path, String name) throws Exception {
        // The JSON is built by concatenation, so path and name must hold no quotes or backslashes.
        return JsonUtils.readJsonElementToPojo(PacJobAttach.class, new JsonParser().parse(
                "{\"att_id\":" + id + ",\"type\":" + type + ",\"path\":\"" + path + "\",\"name\":\"" + name + "\"}"));
    }

    private static List<Integer> ids(List<PacJobAttach> attachments) {
        List<Integer> ids = new ArrayList<>();
        // Ids come out in the list's order, which the equality checks above rely on.
        attachments.forEach(attach -> ids.add(attach.getAttachId()));
        return ids;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void aShotThatCannotBeSavedClosesTheSavingDialogAndSaysSoFromThePhotosAndTheWeightPictures() throws Exception {
        PacJobDetailActivity detail = detail("driver", "TO-00714");
        // The camera library's folder for the app's temp files is taken by a file, so no shot can be written.
        File temp = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConstant.DIR_APP_TMP);
        // The folder and anything in it are removed so that a plain file can take its name.
        File[] left = temp.listFiles();
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }
        temp.delete();
        temp.getParentFile().mkdirs();
        // createNewFile returns true only when nothing was at that path, confirming the blocker is
        // in place.
        assertTrue(temp.createNewFile());
        try {
            installCamera();
            detail.findViewById(R.id.btnAddPhoto).performClick();
            AppRunner.settle(detail);
            shoot(detail, 1600, 1200, BLUE);
            AppRunner.settle(detail);
            // The failed save must close the progress dialog, show the error toast and upload
            // nothing, so the job keeps its two photos.
            assertFalse(DialogUtils.isProgressDialogVisible());
            assertEquals(text(R.string.error_cannot_save_picture_please_try_again), ShadowToast.getTextOfLatestToast());
            assertEquals(2, photos(102).size());

            // The same from the weight pictures of the pickup zone.
            click(detail, detail.findViewById(R.id.btnMenuPacJobLocationReceive));
            AppRunner.choose(detail, text(R.string.title_vehicle_weight_picture));
            // Counting toasts first shows that this second capture adds exactly one new toast, not
            // a stale one from the photo failure.
            int toasts = ShadowToast.shownToastCount();
            fragment(detail, VehicleWeightPictureDialog.class).getView().findViewById(R.id.photoWeightAfter).performClick();
            shoot(detail, 1600, 1200, BLUE);
            AppRunner.settle(detail);
            assertFalse("the weight picture's saving dialog is closed", DialogUtils.isProgressDialogVisible());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(text(R.string.error_cannot_save_picture_please_try_again), ShadowToast.getTextOfLatestToast());
        } finally {
            // Removing the blocking file lets later tests create the temp folder again.
            temp.delete();
        }
    }

    @Test
    public void aDeleteAnsweredAfterASwipeShowsTheCountLeft() {
        PacJobDetailActivity detail = detail("driver", "TO-00714");
        ViewGroup thumbnails = detail.findViewById(R.id.photoContainer);
        click(detail, thumbnails.getChildAt(1));
        View root = fragment(detail, PacJobAttachSliderDialogFragment.class).getView();
        TextView count = root.findViewById(R.id.lbl_count);
        // Tapping child 1 opens the slider at the first of the two photos.
        assertEquals("1 / 2", count.getText().toString());
        // The first photo's id is kept to check below that it is the one removed.
        int first = photos(102).get(0).getAsJsonObject().get("att_id").getAsInt();

        click(detail, root.findViewById(R.id.btnSliderPhotoDelete));
        // Confirming the delete directly, without settling, leaves the request's work queued.
        AppRunner.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Tasks run one at a time and stop as soon as the progress dialog shows, so the delete is
        // started but its answer not yet handled.
        while (!DialogUtils.isProgressDialogVisible()) {
            Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The user swipes to the second photo before the server answers.
        ((ViewPager) root.findViewById(R.id.viewpager)).setCurrentItem(1);
        AppRunner.settle(detail);
        assertEquals(1, photos(102).size());
        assertFalse(first == photos(102).get(0).getAsJsonObject().get("att_id").getAsInt());
        // Even though the page changed mid-request, the first photo is deleted and the count shows
        // one left.
        assertEquals("1 / 1", count.getText().toString());
    }
}
