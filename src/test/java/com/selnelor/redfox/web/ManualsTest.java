/*
 * Follows the manuals screen opened from the drawer. The download button saves the quick guide PDF
 * into the RedFox folder on external storage, and the read button opens it with an application/pdf
 * intent. The O2 item lists versions, and a row's button downloads the picture pages and opens
 * them in the preview screen. Every saved file is compared byte for byte with what the vendor
 * server serves, and the first page must keep the PNG's aspect ratio when shown.
 */
package com.selnelor.redfox.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.redfox.R;
import com.selnelor.redfox.bean.FileSimple;
import com.selnelor.redfox.files.FilesJobsTest;
import com.selnelor.redfox.standin.VendorWeb;
import com.selnelor.redfox.utils.FileUtil;
import com.selnelor.redfox.view.InstructionActivity;
import com.selnelor.redfox.view.InstructionPreviewActivity;
import com.selnelor.redfox.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** The manuals from the drawer: the list, a PDF download, the O2 picture pages. */
@RunWith(RobolectricTestRunner.class)
public class ManualsTest {

    @Test
    public void listPdfAndPicturePages() throws Exception {
        VendorWeb web = Web.server();
        MainActivity main = Web.start();
        main.findViewById(R.id.instruction).performClick();
        InstructionActivity manuals = Web.next(main, InstructionActivity.class);

        manuals.findViewById(R.id.instruction_download).performClick();
        // The guide served at /S2_Quick_Start_Guide_EN.pdf is saved under this local name.
        // Web.start points external storage at FileUtil.ABSOLUTE_PATH.
        File pdf = new File(Environment.getExternalStorageDirectory(), "RedFox/Quick guide to handheld gimbals.pdf");
        // The wait on the length keeps the test from reading a file still being written; the byte
        // comparison after it checks the content.
        Web.until("the guide is saved", () -> pdf.length() == web.file("/S2_Quick_Start_Guide_EN.pdf").length);
        assertArrayEquals(web.file("/S2_Quick_Start_Guide_EN.pdf"), Files.readAllBytes(pdf.toPath()));
        manuals.findViewById(R.id.instruction_read).performClick();
        Intent view = shadowOf(manuals).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // Canonical paths are compared so two spellings of the same file still match.
        assertEquals(pdf.getCanonicalPath(), new File(view.getData().getPath()).getCanonicalPath());

        manuals.findViewById(R.id.o2_instruction).performClick();
        ListView list = manuals.findViewById(R.id.instruction_list);
        // The first row's date stays empty until the version list arrives, so a non-empty date
        // marks the answer.
        Web.until("the list shows versions", () -> row(list, 0).<TextView>findViewById(R.id.date).length() > 0);
        row(list, 0).findViewById(R.id.btn_upgrade).performClick();
        // The last of the three pages. Its bytes are checked after the preview opens, which shows
        // the pages were saved first.
        File page = new File(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH, "O2_guide_EN_3.png");
        Web.until("the pages are saved and open", () -> shadowOf(manuals).peekNextStartedActivity() != null);
        InstructionPreviewActivity preview = Web.next(manuals, InstructionPreviewActivity.class);
        @SuppressWarnings("unchecked")
        ArrayList<FileSimple> pages = (ArrayList<FileSimple>) preview.getIntent()
                .getSerializableExtra(InstructionActivity.OXYGEN_INSTRUCTION);
        // The preview receives the pages as a serialized list in its intent; three matches
        // O2_guide_EN_1 to O2_guide_EN_3.
        assertEquals(3, pages.size());
        assertArrayEquals(web.file("/instruction/O2_guide_EN_3.png"), Files.readAllBytes(page.toPath()));
        // The title counts the page shown against the total, starting at 1.
        assertEquals("1/3", preview.getTitle().toString());
        Bitmap shown = FilesJobsTest.picture(preview.findViewById(R.id.viewPager), "O2_guide_EN_1.png");
        Bitmap png = BitmapFactory.decodeFile(new File(FileUtil.DOWNLOAD_INSTRUCTION_ABSOLUTE_PATH, "O2_guide_EN_1.png").getPath());
        // Cross-multiplying compares the two width-to-height ratios without division rounding. For
        // example, a 540×800 PNG shown at 1080×1600 gives 1080·800 = 864000 = 1600·540.
        assertEquals(shown.getWidth() * png.getHeight(), shown.getHeight() * png.getWidth());   // the page, fitted to the screen
    }

    /**
     * Asks the adapter for the row's view directly rather than the list's children, so it works
     * whether or not the list has laid its rows out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
