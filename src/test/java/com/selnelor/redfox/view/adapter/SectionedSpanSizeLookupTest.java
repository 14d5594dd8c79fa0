package com.selnelor.redfox.view.adapter;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.GridLayoutManager;

import com.selnelor.redfox.bean.FileGroupLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The local gallery's date groups on its 4-column grid: each header takes a whole row, each photo a cell. */
@RunWith(RobolectricTestRunner.class)
public class SectionedSpanSizeLookupTest {

    /**
     * The files are only names. No file has to exist on disk to count as a cell.
     */
    private static FileGroupLocal group(int files) {
        FileGroupLocal group = new FileGroupLocal();
        for (int i = 0; i < files; i++) {
            group.fileList.add(new File("IMG" + i + ".jpg"));
        }
        return group;
    }

    @Test
    public void headersSpanTheRowAndFilesTakeOneCell() {
        FileGroupLocalAdapter adapter = new FileGroupLocalAdapter(RuntimeEnvironment.getApplication());
        ArrayList<FileGroupLocal> groups = new ArrayList<>();
        groups.add(group(2));
        groups.add(group(0));
        groups.add(group(5));
        // A group with no files still gets its header row.
        adapter.setData(groups);
        GridLayoutManager grid = new GridLayoutManager(RuntimeEnvironment.getApplication(), 4);
        SectionedSpanSizeLookup lookup = new SectionedSpanSizeLookup(adapter, grid);

        // header, 2 files, header of the empty group, header, 5 files
        int[] spans = {4, 1, 1, 4, 4, 1, 1, 1, 1, 1};
        // One header per group, the empty group included, plus the files: 3 + 2 + 0 + 5 = 10.
        assertEquals(spans.length, adapter.getItemCount());
        for (int position = 0; position < spans.length; position++) {
            // The message names the position, so a failure shows which row is off.
            assertEquals("position " + position, spans[position], lookup.getSpanSize(position));
        }
        // the third group's first file starts a new row after its header
        assertEquals(0, lookup.getSpanIndex(5, 4));
    }
}
