/*
 * Drives the CustomGallary picker over two PNG files written into Const.Images_DIR and reads its
 * choice back from the static NewComplaint.arrBit and arrBitLatLong lists. Done is simulated by
 * passing the action_refresh item to onOptionsItemSelected. The gallery must take exactly one
 * image, and a long press on a thumbnail deletes its file after a confirm.
 */
package com.bellevik.ccrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.bellevik.ccrs.ui.activity.CustomGallary;
import com.bellevik.ccrs.ui.activity.NewComplaint;
import com.bellevik.ccrs.utils.Const;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class CustomGallaryTest extends AppTestBase {

	private File dir;
	private CustomGallary gallery;
	private GridView grid;

	/** Two saved photos of different widths, then the gallery */
	@Before
	public void openWithTwoImages() throws Exception {
		dir = new File(Const.Images_DIR);
		dir.mkdirs();
		// Leftover files from an earlier test are removed so the grid shows just these two.
		for (File f : dir.listFiles())
			f.delete();
		String[] names = { "1700000000001_2024_01_05@23.02_72.57.png", "1700000000002_2024_01_05.png" };
		for (int i = 0; i < names.length; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, names[i]))) {
				// Widths of 10 and 20 pixels let a test tell which image was handed over.
				Bitmap.createBitmap(10 * (i + 1), 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		// Nulled so the assertions only see what this gallery sets.
		NewComplaint.arrBit = null;
		NewComplaint.arrBitLatLong = null;
		gallery = start(CustomGallary.class);
		grid = (GridView) gallery.findViewById(R.id.PhoneImageGrid);
	}

	private void tick(int position) {
		// the adapter gives each checkbox its position as id
		grid.getChildAt(position).findViewById(position).performClick();
	}

	private void done() {
		gallery.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
	}

	@Test
	public void doneHandsTheTickedImageToTheComplaint() {
		tick(1);
		done();
		assertEquals(1, NewComplaint.arrBit.size());
		// arrBitLatLong holds the chosen file name without its .png ending.
		File chosen = new File(dir, NewComplaint.arrBitLatLong.get(0) + ".png");
		assertTrue(chosen.exists());
		assertEquals(BitmapFactory.decodeFile(chosen.getPath()).getWidth(), NewComplaint.arrBit.get(0).getWidth());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void takesExactlyOneImageAndLongPressDeletes() {
		done();
		assertEquals(app.getString(R.string.err_custgal_no_select), toast());
		tick(0);
		// a row recycled for another image shows that image's tick
		View row = grid.getChildAt(0);
		// The tick follows the position, not the reused view: row 0's view shows position 1
		// unticked and position 0 ticked again.
		assertFalse(((CheckBox) grid.getAdapter().getView(1, row, grid).findViewById(1)).isChecked());
		assertTrue(((CheckBox) grid.getAdapter().getView(0, row, grid).findViewById(0)).isChecked());
		tick(1);
		done();
		assertEquals(app.getString(R.string.err_custgal_no_more_select), toast());
		// With two ticked, the list is set but left empty and the gallery stays open.
		assertEquals(0, NewComplaint.arrBit.size());
		assertFalse(gallery.isFinishing());

		File second = dir.listFiles()[1];
		grid.getChildAt(1).findViewById(R.id.thumbImage).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets work posted by the delete confirm run before the checks.
		idle();
		assertFalse(second.exists());
		assertEquals(1, dir.listFiles().length);
		// Both the directory and the adapter drop to one image.
		assertEquals(1, grid.getAdapter().getCount());
	}
}
