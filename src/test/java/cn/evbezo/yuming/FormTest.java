/*
 * Drives MainActivity's query form through Robolectric with no server running. It covers the first
 * layout, the suffix picker dialog, the order of the empty-field checks and the clear button.
 */
package cn.evbezo.yuming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
	MainActivity activity;
	EditText name, suffix;

	@Before
	public void start() {
		// setupActivity runs create, start and resume, so the fragment's views exist and can be
		// found from the activity.
		activity = Robolectric.setupActivity(MainActivity.class);
		name = activity.findViewById(R.id.et_YM);
		suffix = activity.findViewById(R.id.et_YMType);
	}

	@Test
	public void launcherShowsQueryForm() {
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals(View.VISIBLE, suffix.getVisibility());
		assertEquals("查询", ((TextView) activity.findViewById(R.id.btnSearch)).getText().toString());
		assertEquals("清空", ((TextView) activity.findViewById(R.id.btnClear)).getText().toString());
		// Both result views stay hidden until a query answers.
		assertEquals(View.GONE, activity.findViewById(R.id.tvData).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tvNoData).getVisibility());
	}

	@Test
	public void chosenSuffixFillsField() {
		suffix.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals("选择域名后缀", shadow.getTitle().toString());
		assertEquals(".cn", shadow.getItems()[1].toString());
		shadow.clickOnItem(1);
		// Runs the work that the item click posted to the main looper before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(".cn", suffix.getText().toString());
	}

	@Test
	public void emptyNameThenEmptySuffixAreRefused() {
		// With both fields empty the name message is shown, so the name is checked before the
		// suffix.
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入要查询的域名！", ShadowToast.getTextOfLatestToast());
		name.setText("example");
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals("请选择您要查询的域名后缀！", ShadowToast.getTextOfLatestToast());
		// No dialog at all means neither refusal reached the progress dialog that a query opens.
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void clearEmptiesBothFields() {
		name.setText("example");
		suffix.setText(".com");
		activity.findViewById(R.id.btnClear).performClick();
		assertEquals("", name.getText().toString());
		assertEquals("", suffix.getText().toString());
	}
}
