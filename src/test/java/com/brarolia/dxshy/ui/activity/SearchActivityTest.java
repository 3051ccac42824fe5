/*
 * Tests searching trends by picture and by words. MediaStoreDouble stands in for the device's
 * picture store: devicePictures writes solid-colour PNGs to the cache and registers the provider
 * under the "media" authority. The picture test then goes from a user's page through PhotoActivity
 * to SearchActivity. row scrolls a RecyclerView until a position is laid out, and content reads
 * that row's text.
 */
package com.brarolia.dxshy.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.ServerTest;
import com.brarolia.dxshy.bean.Trend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public class SearchActivityTest extends ServerTest {
    /** The device's media store, holding the pictures a test put in {@link #paths}. */
    public static class MediaStoreDouble extends ContentProvider {
        /**
         * Static because the framework, not the test, creates the provider instance.
         * devicePictures sets the array before the provider is registered.
         */
        static String[] paths = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Rows are laid out as id, display name and path. The projection must name three
            // columns, or MatrixCursor.addRow throws for the length mismatch.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.length; i++) {
                // Ids start at 1 and follow the order of paths. For example, paths {a/photo0.png}
                // gives the single row (1, "photo0.png", a/photo0.png).
                cursor.addRow(new Object[]{i + 1L, new File(paths[i]).getName(), paths[i]});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Pictures of one colour each, as a camera would leave them, registered in the media store. */
    static void devicePictures(int... colors) throws Exception {
        String[] paths = new String[colors.length];
        for (int i = 0; i < colors.length; i++) {
            // 64x64 ARGB_8888 images filled with one colour, so a picture search can only match on
            // that colour.
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = file.getPath();
        }
        MediaStoreDouble.paths = paths;
        // "media" is MediaStore's authority, so the screen's media queries resolve to
        // MediaStoreDouble.
        Robolectric.buildContentProvider(MediaStoreDouble.class).create("media");
    }

    private static View row(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String content(RecyclerView rv, int position) throws Exception {
        return ((TextView) row(rv, position).findViewById(R.id.content_tv)).getText().toString();
    }

    @Test
    public void searchByPictureFromTheMerchantPageFindsTheTrendsShowingIt() throws Exception {
        devicePictures(Color.rgb(0xe5, 0x39, 0x35));
        // Granting both permissions up front lets the picture picker open without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 1002 is signed in while viewing 1001's page, so the search is scoped to another user's
        // trends.
        UserDetailActivityTest.signIn(server, "1002");
        UserDetailActivity page = open(UserDetailActivity.class, intent(UserDetailActivity.class).putExtra("userId", "1001"));
        RecyclerView trends = page.findViewById(R.id.user_trend_rv);
        waitFor(() -> trends.getAdapter().getItemCount() == 12);

        row(trends, 0).findViewById(R.id.search_pic_iv).performClick();
        // The picker is started after the click, so the test waits until a start is queued on the
        // page.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), pick.getComponent().getClassName());
        PhotoActivity photos = open(PhotoActivity.class, pick);
        // A search takes the first picture tapped.
        row(photos.findViewById(R.id.photo_rv), 0).performClick();
        // The search is started by the user page, not by PhotoActivity, so the picked picture goes
        // back to the page, which then launches SearchActivity.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent found = shadowOf(page).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("1001", found.getStringExtra("userId"));

        // The upload is served back as a picture.
        try (InputStream in = new URL(found.getStringExtra("image")).openStream()) {
            // ImageIO.read returns null for bytes it cannot decode, so a non-null image shows the
            // "image" URL serves a real picture.
            assertNotNull(ImageIO.read(in));
        }

        SearchActivity search = open(SearchActivity.class, found);
        RecyclerView rv = search.findViewById(R.id.search_rv);
        // 1001's red pictures: trends 9, 5 and 1 (1 shows red and blue).
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("华为 FreeBuds Pro 3", content(rv, 0));
        assertEquals("vivo X100 Pro 白色", content(rv, 1));
        assertEquals("iPhone 15 Pro 全新未拆封", content(rv, 2));
    }

    @Test
    public void searchByWordsInOneUsersTrends() throws Exception {
        // isShop false and a userId together restrict the search to that one user's trends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("isShop", false).putExtra("userId", "1001");
        SearchActivity search = open(SearchActivity.class, intent);
        EditText et = search.findViewById(R.id.search_et);
        RecyclerView rv = search.findViewById(R.id.search_rv);

        // With the box still empty, the search is refused with the input_keywords toast.
        search.findViewById(R.id.search_tv).performClick();
        waitFor(() -> search.getString(R.string.input_keywords).equals(ShadowToast.getTextOfLatestToast()));

        et.setText("pro");
        search.findViewById(R.id.search_tv).performClick();
        // 1001's six "Pro" trends, whatever the case, newest first.
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals("小米 Buds 4 Pro", content(rv, 0));
        // Rows of the user's own trends, without poster; the share button shares the trend.
        assertNull(row(rv, 0).findViewById(R.id.contact_tv));
        // The click starts the share screen straight away, so getNextStartedActivity needs no
        // wait.
        row(rv, 0).findViewById(R.id.trend_share_tv).performClick();
        Intent share = shadowOf(search).getNextStartedActivity();
        assertEquals(OneKeyShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("小米 Buds 4 Pro", ((Trend) share.getSerializableExtra("trend")).getDynamic_title());

        et.setText("相机");
        search.findViewById(R.id.search_tv).performClick();
        // No match leaves zero rows; the empty view then shows no_search_result instead of the
        // list.
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.nestedscrollview_empty).getVisibility());
        assertEquals(search.getString(R.string.no_search_result),
                ((TextView) search.findViewById(R.id.public_empty_view)).getText().toString());
    }
}
