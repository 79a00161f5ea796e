package an.melvirio.appoaframework.adapter;

import android.view.View;

public class BaseViewHolder {
	/** The row root, set by MyBaseAdapter.getView. */
	public View convertView;
}
