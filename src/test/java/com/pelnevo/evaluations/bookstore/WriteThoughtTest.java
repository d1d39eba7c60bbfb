/*
 * Tests writing a reading thought against the BackendServer, from a book's detail screen through a
 * saved draft and a photo picked via the photo sheet and picker, to the published thought. It also
 * checks that quotes are stored as typed and that a thought on a reading-task book is stored with
 * its task origin. Results of the picker screens are fed back by hand through Robolectric's
 * receiveResult. Each outcome is checked in the JSON that server.dump returns for the drafts and
 * thoughts tables, so the field order in the expected strings matters.
 */
package com.pelnevo.evaluations.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.WriteThoughtsActivity1;
import com.pelnevo.evaluations.activity.bookstore.BookDetailActivityNew;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;
import com.prironor.photopicker.GetPhotoDataActivity;
import com.prironor.photopicker.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Writing a reading thought from the book detail: the draft, a photo and the submission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class WriteThoughtTest extends Pupil {

    /** A photo in the phone's storage, as the picker hands back its path. */
    private static String photo() throws Exception {
        // Writes a small 40 × 30 JPEG at quality 90 into the app's cache directory, overwriting
        // any earlier IMG_1.jpg, and returns its absolute path.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void aThoughtIsDraftedGetsAPhotoAndIsPublished() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        BookDetailActivityNew detail = Pupil.openBook(102, "夏洛的网");
        // Waits for the detail's 写读后感 button; the button is kept so its label can be checked after
        // publishing.
        Button write = (Button) Pupil.await(detail, "写读后感");
        write.performClick();
        Intent open = Screens.nextStarted();
        assertEquals(WriteThoughtsActivity1.class.getName(), open.getComponent().getClassName());

        WriteThoughtsActivity1 first = Screens.start(open);
        // Submitting with nothing typed is refused with 请添加读后感内容.
        first.findViewById(R.id.ll_submit).performClick();
        assertTrue(Pupil.dialogTexts().contains("请添加读后感内容"));
        ((EditText) first.findViewById(R.id.thoughtContent)).setText("夏洛用生命帮助了威尔伯。");
        // Saving and confirming with 确定 must finish the screen within 8000 ms and store a draft
        // for uid 1001 and book 102 with the typed text.
        first.findViewById(R.id.ll_save).performClick();
        Pupil.awaitWindowText("确定", 2000).performClick();
        assertTrue(Pupil.until(first::isFinishing, 8000));
        String drafts = server.dump("drafts");
        assertTrue(drafts, drafts.contains("\"uid\":1001,\"bookId\":102,") && drafts.contains("\"content\":\"夏洛用生命帮助了威尔伯。\""));

        // Starting the same intent again must load the draft into the text box, and more text is
        // then added after it.
        WriteThoughtsActivity1 again = Screens.start(open);
        EditText text = (EditText) again.findViewById(R.id.thoughtContent);
        assertEquals("夏洛用生命帮助了威尔伯。", Pupil.awaitText(text, "夏洛用生命帮助了威尔伯。"));
        text.append("我也要做一个好朋友。");

        GridView grid = (GridView) again.findViewById(R.id.bookThoughtImageGrid);
        // Tapping the first grid cell asks for photos for a result, with max_num 3.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent choose = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(3, choose.getIntExtra("max_num", 0));
        GetPhotoDataActivity sheet = Screens.start(choose);
        // pickPhoto starts PhotoPickerActivity for a result; that result is supplied by hand with
        // one path under picker_result, which finishes the sheet.
        sheet.findViewById(R.id.pickPhoto).performClick();
        Intent pick = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo());
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", picked));
        assertTrue(sheet.isFinishing());
        // The sheet's result code and intent are passed back to the thought screen, whose grid
        // then has 2 items.
        shadowOf(again).receiveResult(choose, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount());

        // Submitting and confirming publishes the thought; the 读后感发布成功 dialog is confirmed with no
        // wait because it is already shown.
        again.findViewById(R.id.ll_submit).performClick();
        Pupil.awaitWindowText("确定", 2000).performClick();
        assertNotNull(Pupil.awaitWindowText("读后感发布成功", 8000));
        Pupil.awaitWindowText("确定", 0).performClick();
        assertTrue(Pupil.until(again::isFinishing, 8000));
        // The stored thought joins the draft and the appended text, has an empty title and a
        // stored photo named feel-5-1.jpg; the draft for book 102 is gone, and the detail's button
        // now reads 已写读后感.
        String stored = server.dump("thoughts");
        assertTrue(stored, stored.contains("\"bookId\":102,\"uid\":1001,\"title\":\"\",\"content\":\"夏洛用生命帮助了威尔伯。我也要做一个好朋友。\""));
        assertTrue(stored, stored.contains("feel-5-1.jpg"));
        assertFalse(server.dump("drafts").contains("\"bookId\":102"));
        assertEquals("已写读后感", write.getText().toString());
    }

    @Test
    public void quotesInAThoughtAreStoredAsTyped() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        // Opens the writing screen directly with sourceType 1000 and objId 102, without going
        // through the detail screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WriteThoughtsActivity1.class);
        open.putExtra("sourceType", 1000);
        open.putExtra("objId", 102);
        WriteThoughtsActivity1 write = Screens.start(open);
        ((EditText) write.findViewById(R.id.thoughtContent)).setText("夏洛说\"我们是朋友\"。");
        write.findViewById(R.id.ll_submit).performClick();
        Pupil.awaitWindowText("确定", 2000).performClick();
        assertNotNull(Pupil.awaitWindowText("读后感发布成功", 8000));
        String stored = server.dump("thoughts");
        // In the Java source, \\\" is a backslash and a quote, so the JSON must hold each typed
        // quote escaped exactly once, which is the text as typed.
        assertTrue(stored, stored.contains("\"content\":\"夏洛说\\\"我们是朋友\\\"。\","));
    }

    @Test
    public void aThoughtOnAReadingTaskBookGoesToTheTask() throws Exception {
        Pupil.logIn("xiaoming", "read1234");
        // A detail opened with type 1 and userreadtaskbookid 1203, as for a book of a reading
        // task.
        Intent book = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivityNew.class);
        book.putExtra("bookId", 103);
        book.putExtra("type", 1);
        book.putExtra("userreadtaskbookid", 1203);
        BookDetailActivityNew detail = Screens.start(book);
        Pupil.await(detail, "昆虫记");
        Pupil.await(detail, "写读后感").performClick();
        WriteThoughtsActivity1 write = Screens.start(Screens.nextStarted());
        ((EditText) write.findViewById(R.id.thoughtContent)).setText("法布尔观察得真仔细。");
        write.findViewById(R.id.ll_submit).performClick();
        Pupil.awaitWindowText("确定", 2000).performClick();
        assertNotNull(Pupil.awaitWindowText("读后感发布成功", 8000));
        // The thought for book 103 must be stored with comeFrom 1.
        String stored = server.dump("thoughts");
        assertTrue(stored, stored.contains("\"bookId\":103,\"uid\":1001,\"title\":\"\",\"content\":\"法布尔观察得真仔细。\",")
                && stored.contains("\"comeFrom\":1,"));
    }
}
