/*
 * Binds a list of ZizhiBean rows, each a chosen service with a logo and a list of Pinlei category
 * entries, and turns taps into edits of that list. A title tap records the row and its view in
 * titleRow and textView and opens the shared PopBottomList, whose callback then sets the row's
 * title and Id from namelist and clears the row's entries. The add and remove buttons, the logo
 * and the per-entry popups change the row beans, and most of these edits end by handing the whole
 * list to addWork.setchange. Category choices come from the SevceBean whose Id equals the row's
 * Id.
 */
package cn.melvirio.starsingleplay.adapter;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.starsingleplay.R;
import cn.melvirio.starsingleplay.activity.mine.AddWork;
import cn.melvirio.starsingleplay.bean.FuwuName;
import cn.melvirio.starsingleplay.bean.Pinlei;
import cn.melvirio.starsingleplay.bean.SevceBean;
import cn.melvirio.starsingleplay.bean.ZizhiBean;
import cn.melvirio.starsingleplay.pop.PingleiMorePopupWindow;
import cn.melvirio.starsingleplay.pop.PopBottomList;
import cn.melvirio.starsingleplay.utils.AtyUtils;

import java.util.ArrayList;
import java.util.List;

public class ZizhiAdapter extends BaseAdapter {
	Context ctx;
	AddWork addWork;
	List<ZizhiBean> datas;
	List<SevceBean> sevceBeans;
	List<FuwuName> namelist;
	/**
	 * titleRow is the row whose title was last tapped and is read later by the popup callback;
	 * clickedRow is set by the add and remove buttons just before they use it.
	 */
	private int titleRow, clickedRow;
	/**
	 * textView is the title view of titleRow, filled or blanked by the popup callback; textView1
	 * is the category view last tapped in an entry, filled by that entry's popup choice.
	 */
	private TextView textView, textView1;
	/**
	 * Rebuilt from namelist on each title tap, in namelist order, so a popup index is also a
	 * namelist index.
	 */
	private List<String> name;
	private int postionsevce = 0;
	private PingleiMorePopupWindow pingleiMorePopupWindow;
	private PopBottomList popBottomList;
	/**
	 * Title text of the row whose logo was last tapped.
	 */
	String fuwuname = "";
	/**
	 * Both lists are refilled together on each entry tap from the row's children, so index k in
	 * listname and index k in listid name the same category.
	 */
	private List<String> listname = new ArrayList<String>();
	private List<String> listid = new ArrayList<String>();

	/**
	 * Only getCount, getView and the row listeners read this field; the title popup's callback
	 * uses the list object the constructor received.
	 */
	public void setDatas(List<ZizhiBean> datas) {
		this.datas = datas;
	}

	public ZizhiAdapter(final AddWork addWork, Context ctx,
			List<ZizhiBean> datas, final List<FuwuName> namelist,
			final List<SevceBean> sevceBeans) {
		this.ctx = ctx;
		this.addWork = addWork;
		this.datas = datas;
		this.sevceBeans = sevceBeans;
		this.namelist = namelist;
		popBottomList = new PopBottomList(ctx);
		// One popup is shared by all rows. titleRow and textView must already have been set by a
		// title click (cheke) before a choice arrives here.
		popBottomList.setOnClickListItemListener(new PopBottomList.OnClickListItemListener() {
			@Override
			public void onClickListItem(String text, int postion) {
				// The chosen index is kept as postionsevce; each row takes its categories from its
				// own service (children).
				postionsevce = postion;
				// Choosing the row's own service again leaves the row as it is, so the duplicate
				// check below only meets other rows.
				if (text.equals(datas.get(titleRow).title)) {
					return;
				}
				// Picking a service that another row already holds resets this row instead: blank
				// view, empty title and Id, no entries. Example: rows titled A and B, row 1 picks
				// A, so row 1 becomes blank and the toast shows.
				for (int i = 0; i < datas.size(); i++) {
					if (datas.get(i).title.equals(text)) {
						ZizhiAdapter.this.textView.setText("");
						datas.get(titleRow).pinlei.clear();
						datas.get(titleRow).title = "";
						datas.get(titleRow).Id = "";
						addWork.setchange(datas);
						MyUtils.showToast(ctx, "您已添加该项服务");
						System.out.println("3333333333333");
						return;
					}
				}
				System.out.println("111111111111");
				// The old entries hold categories of the previous service, so they are dropped
				// before the new service is set.
				datas.get(titleRow).pinlei.clear();
				ZizhiAdapter.this.textView.setText(text);
				datas.get(titleRow).title = text;
				// The popup index is used as a namelist index, which holds because cheke builds
				// the names in namelist order.
				datas.get(titleRow).Id = namelist.get(postion).id;
				addWork.setchange(datas);
			}
		});
	}

	@Override
	public int getCount() {
		// One row per bean; getItem and getItemId carry no data, so callers work from datas
		// directly.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses its holder, so every per-row value below is set again on each
		// bind.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_addwork, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder carries the current position; listeners read it through the view tag at click
		// time rather than capturing position.
		holder.postion = position;
		// setTag keeps a single value, so tv_title and iv_jian end up tagged with the holder,
		// which the click classes cast back to ViewHolder.
		holder.tv_title.setTag(position);
		holder.tv_title.setTag(holder);
		holder.iv_jian.setTag(position);
		holder.iv_jian.setTag(holder);
		holder.iv_add.setTag(holder);
		// The entry layout keeps the row index; an entry's remove button reads it to know which
		// bean to edit.
		holder.ll_listview.setTag(position);
		holder.logo.setTag(holder);
		final ZizhiBean zihZizhiBean = datas.get(position);
		// Passes the bean's own pinlei list, so choices made in an entry popup write straight into
		// the bean.
		addview(holder.ll_listview, zihZizhiBean.pinlei,
				children(zihZizhiBean));
		if (datas.size() == 1) {
			holder.iv_jian.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_jian.setVisibility(View.VISIBLE);
		}
		holder.tv_title.setOnClickListener(new cheke());
		holder.iv_jian.setOnClickListener(new cheke1());
		holder.iv_add.setOnClickListener(new cheke2());
		holder.logo.setOnClickListener(new cheke3());
		if (TextUtils.isEmpty(zihZizhiBean.title)) {
			holder.tv_title.setText("            ");
		} else {
			holder.tv_title.setText(zihZizhiBean.title);
		}

		// When decoding fails, stringtoBitmap returns null, which clears the logo just as an empty
		// string does.
		if (!TextUtils.isEmpty(zihZizhiBean.imgbas64))
			holder.logo.setImageBitmap(stringtoBitmap(zihZizhiBean.imgbas64));
		else
			holder.logo.setImageBitmap(null);
		// This later check sets the final state: row 0 hides its remove button without keeping its
		// space, and every other row shows it.
		if (position == 0){
			holder.iv_jian.setVisibility(View.GONE);
			
		}else{
			holder.iv_jian.setVisibility(View.VISIBLE);
		}

		
		return convertView;
	}

	/** The categories of the row's service (none while the row has no service). */
	private List<SevceBean.Children> children(ZizhiBean row) {
		for (SevceBean sevceBean : sevceBeans) {
			// The first SevceBean with an equal Id wins; a row whose Id matches none gets a fresh
			// empty list, so an add is refused and entry popups list nothing.
			if (sevceBean.Id.equals(row.Id)) {
				return sevceBean.children;
			}
		}
		return new ArrayList<SevceBean.Children>();
	}

	/**
	 * Title tap: records the row and its title view for the popup callback, then lists every
	 * service name from namelist in the shared bottom popup.
	 */
	class cheke implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			titleRow = holder.postion;
			textView = (TextView) v;
			name = new ArrayList<String>();
			for (int i = 0; i < namelist.size(); i++) {
				name.add(namelist.get(i).name);
			}
			if (popBottomList != null) {
				popBottomList.show(v, "选择服务", name);
			}
		}

	}

	/**
	 * Remove tap: clears selekte on namelist entries whose name equals the row's title, drops the
	 * row and hands the list to addWork.setchange. An empty title clears no entry.
	 */
	class cheke1 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			clickedRow = holder.postion;
			for (int i = 0; i < namelist.size(); i++) {
				if (!TextUtils.isEmpty(datas.get(clickedRow).title)) {
					if (datas.get(clickedRow).title.equals(namelist.get(i).name)) {
						namelist.get(i).selekte = false;
					}
				}
			}
			datas.remove(clickedRow);
			addWork.setchange(datas);
		}

	}

	/**
	 * Adds a placeholder Pinlei to the row. It is refused once the row has as many entries as the
	 * row's service has children.
	 */
	class cheke2 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			clickedRow = holder.postion;
			// The cap counts the Id-matched service's children. Example: two children and two
			// entries already, so 2 >= 2 refuses. A row with no service has zero children and is
			// always refused.
			if (datas.get(clickedRow).pinlei.size() >= children(datas.get(clickedRow)).size()) {
				MyUtils.showToast(ctx, "请点击添加新服务进行操作");
				return;
			}
			// Here the service is found by t_StyleName against the title shown on screen, so one
			// placeholder is added for each service with that name and at least one child.
			for (int i = 0; i < sevceBeans.size(); i++) {
				if (sevceBeans.get(i).t_StyleName.equals(AtyUtils
						.getText(holder.tv_title))) {
					if (sevceBeans.get(i).children.size() > 0) {
						Pinlei pinlei = new Pinlei();
						pinlei.t_sname = "品类";
						pinlei.t_ename = "品类";
						datas.get(clickedRow).pinlei.add(pinlei);
						addWork.setchange(datas);
					} else {
						MyUtils.showToast(ctx, "请点击添加新服务进行操作");
					}

				}

			}

		}
	}

	/**
	 * Logo tap: keeps the row's title text in fuwuname and passes the logo view and the row
	 * position to addWork.show.
	 */
	class cheke3 implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ViewHolder holder = (ViewHolder) v.getTag();
			fuwuname = AtyUtils.getText(holder.tv_title);
			ZizhiBean zihZizhiBean = datas.get(holder.postion);
			addWork.show(holder.logo, holder.postion);
		}

	}

	/**
	 * 动态添加View
	 * 
	 * @param addLayout
	 * @param list
	 */
	private void addview(final LinearLayout addLayout,
			final List<Pinlei> list, final List<SevceBean.Children> children) {
		// A recycled row still holds the previous row's entry views, so they are cleared before
		// the entries are inflated again.
		addLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View itemView = View.inflate(ctx, R.layout.item_work_next1, null);
			TextView tv_ping_name = (TextView) itemView
					.findViewById(R.id.tv_ping_name);
			TextView tv_pinglei = (TextView) itemView
					.findViewById(R.id.tv_pinglei);
			ImageView iv1 = (ImageView) itemView.findViewById(R.id.jian);
			tv_ping_name.setText(list.get(i).t_sname);
			tv_pinglei.setText(list.get(i).t_ename);
			// Entry remove: the row index comes from the entry layout's tag set in getView, the
			// entry index from the parent view's tag; the view and the bean's entry at that index
			// are both removed.
			iv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinearLayout rowLayout = (LinearLayout) v.getTag();
					View parentItem = (View) v.getParent();
					int rowPosition = (int) rowLayout.getTag();
					int itemIndex = (int) parentItem.getTag();
					rowLayout.removeViewAt(itemIndex);
					datas.get(rowPosition).pinlei.remove(itemIndex);
					addWork.setchange(datas);
				}
			});

			// Each tap rebuilds listname and listid from this row's children and opens a fresh
			// popup; the chosen index is then read from both lists, so the shown name and the
			// stored id stay in step.
			tv_ping_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry index is the tag set at the end of this loop pass; it is only read
					// on click, after the tags exist.
					final int postion = (int) v.getTag();
					textView1 = (TextView) v;
					listname.clear();
					listid.clear();
					for (int i = 0; i < children.size(); i++) {
						listname.add(children.get(i).t_StyleName);
						listid.add(children.get(i).Id);
					}
					pingleiMorePopupWindow = new PingleiMorePopupWindow(ctx,
							listname);
					pingleiMorePopupWindow.show(v);
					pingleiMorePopupWindow
							.setOnClickMoreListener1(new PingleiMorePopupWindow.OnClickMoreListener1() {
								@Override
								public void onClickMore(int choice, String text) {
									textView1.setText(listname.get(choice));
									// The view shows the listname entry while the bean stores the
									// popup's text; these edits reach the bean only, with no
									// setchange call.
									list.get(postion).t_sname = text;
									list.get(postion).t_sItemId = listid.get(choice);
								}
							});
				}
			});
			// Same flow as the first-name popup, but the choice goes to t_ename and t_eItemId.
			tv_pinglei.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final int postion = (int) v.getTag();
					textView1 = (TextView) v;
					listname.clear();
					listid.clear();
					for (int i = 0; i < children.size(); i++) {
						listname.add(children.get(i).t_StyleName);
						listid.add(children.get(i).Id);
					}
					pingleiMorePopupWindow = new PingleiMorePopupWindow(ctx,
							listname);
					pingleiMorePopupWindow.show(v);
					pingleiMorePopupWindow
							.setOnClickMoreListener1(new PingleiMorePopupWindow.OnClickMoreListener1() {
								@Override
								public void onClickMore(int choice, String text) {
									textView1.setText(listname.get(choice));
									list.get(postion).t_ename = text;
									list.get(postion).t_eItemId = listid.get(choice);
								}
							});
				}
			});
			// Gives the entry root and both text views the index i, and the remove button the
			// entry layout.
			itemView.setTag(i);
			tv_ping_name.setTag(i);
			tv_pinglei.setTag(i);
			iv1.setTag(addLayout);
			addLayout.addView(itemView);
		}
	}

	/**
	 * Finds the row's views once per inflated layout; postion is rewritten on each bind.
	 */
	class ViewHolder {
		private LinearLayout ll_listview;
		private ImageView logo;
		private TextView tv_name_fuwu;
		private int postion;
		private ImageView iv_add, iv_jian;
		private TextView tv_title;

		public ViewHolder(View conView) {

			ll_listview = (LinearLayout) conView.findViewById(R.id.ll_listview);
			logo = (ImageView) conView.findViewById(R.id.iv_logo);
			iv_add = (ImageView) conView.findViewById(R.id.iv_add);
			iv_jian = (ImageView) conView.findViewById(R.id.iv_jian);
			tv_title = (TextView) conView.findViewById(R.id.tv_title);
		}
	}

	/**
	 * Decodes Base64 text to a Bitmap; invalid Base64 throws inside the try and yields null, and
	 * bytes that are not an image make BitmapFactory return null.
	 */
	public Bitmap stringtoBitmap(String string) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
