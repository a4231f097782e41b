/*
 * Checks the social-account list, a two-row adapter whose first row binds a Sina account when its
 * bind view is tapped and unbinds on a second tap. Rows are fetched straight from the adapter,
 * both with and without a convertView, so the test also covers that a recycled view is fully reset
 * to the row it now shows.
 */
package net.oblatro.jncloud.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.oblatro.jncloud.AppTestCase;
import net.oblatro.jncloud.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SocialActivityTest extends AppTestCase {

    @Test
    public void sinaRowBindsThenUnbinds() {
        SocialActivity social = Robolectric.setupActivity(SocialActivity.class);
        // The list is taken by position as the first child under the activity's content root.
        ListView list = (ListView) ((ViewGroup) social.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
        View sina = list.getAdapter().getView(0, null, list);
        assertEquals("新浪微博", ((TextView) sina.findViewById(R.id.name)).getText());
        assertEquals("腾讯微博", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText());
        View bind = sina.findViewById(R.id.bind);
        TextView username = (TextView) sina.findViewById(R.id.username);
        assertFalse(bind.isSelected());

        bind.performClick();
        assertTrue(bind.isSelected());
        assertEquals(View.VISIBLE, username.getVisibility());
        // The username text is also the failure message, so a mismatch shows what was bound.
        assertTrue(username.getText().toString(), username.getText().toString().startsWith("sina_"));
        assertEquals(View.VISIBLE, bind.getVisibility());
        // A new row for the same account shows it bound too; the test ends unbound, as the service outlives it.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.bind).isSelected());
        // Recycled for the unbound Tencent row, the view shows no bound account.
        list.getAdapter().getView(1, sina, list);
        assertFalse(bind.isSelected());
        assertEquals(View.GONE, username.getVisibility());
        // Binding the recycled view back to row 0 makes bind and username refer to the Sina row
        // again before the unbind tap.
        list.getAdapter().getView(0, sina, list);

        bind.performClick();
        assertFalse(bind.isSelected());
        assertEquals(View.GONE, username.getVisibility());
        // A freshly built row confirms that the unbind reached shared state and not just the
        // clicked view.
        assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.bind).isSelected());
    }
}
