/*
 * Main screen of a bookkeeping app. On create it counts launches and distinct days, sizes a left
 * and a right layout from the screen size, fills a fixed side menu, and shows twelve monthly
 * income and expense summaries read from the database. Horizontal drags, the menu button and the
 * back key move the left layout between two margins, with menuOffset recording which state it is
 * in. When a network is available, run() checks for an update on a worker thread and reports back
 * through handler messages; updateInfo then drives a dialog, a plain message or a background
 * download whose result arrives through two broadcast receivers.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;
import account.so.clock.android.account.AccountAddActivity;
import account.so.clock.android.account.AccountBiLiActivity;
import account.so.clock.android.account.AccountItem;
import account.so.clock.android.account.AccountListActivity;
import account.so.clock.android.account.AccountLockActivity;
import account.so.clock.android.account.AccountTypeListActivity;
import account.so.clock.android.account.StatItemAdapter;
import account.so.clock.android.adapter.LeftMenuAdapter;
import account.so.clock.android.b.SettingsStore;
import account.so.clock.android.calendar.CalendarActivity;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.data.model.CategorySum;
import account.so.clock.android.data.model.Record;
import account.so.clock.android.database.BillDao;
import account.so.clock.android.update.UpdateChecker;
import account.so.clock.android.update.UpdateInfo;
import account.so.util.helpers.DialogUtil;
import account.so.util.helpers.NumberUtil;
import account.so.util.helpers.Preferences;
import account.so.util.net.NetworkUtil;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Runnable is implemented so that run() can serve as the body of the update-check thread started
 * in onCreate.
 */
public class MainActivity extends BaseActivity implements DialogInterface.OnClickListener,Runnable {
	LinearLayout leftLayout;
	LinearLayout rightLayout;
	LeftMenuAdapter menuAdapter = null;
	/**
	 * Shared with menuAdapter; onCreate appends every entry after the adapter is built and before
	 * it is set on menuList.
	 */
	ArrayList menuItems = new ArrayList();
	
	ListView menuList = null;
	ListView dataList = null;
	/**
	 * Released in onDestroy. loadMonthList fetches it again if it is null.
	 */
	SQLiteDatabase database = null;
	
	/**
	 * Read once in onCreate, and every layout size is derived from it. For example, a 720-pixel
	 * width gives the left layout a width of 600 pixels.
	 */
	int screenWidth = 0;
	int screenHeight = 0;

	View.OnTouchListener touchListener = new MainTouchListener(this);
	
	AdapterView.OnItemClickListener dataItemClickListener = new MainItemClickListener(this);
	
	/**
	 * Starts at -1 and is only read, in openAddAccount, where any value of zero or less becomes
	 * type 0.
	 */
	private int menuType = -1;
	AdapterView.OnItemClickListener menuItemClickListener  = new MainMenuItemListener(this);
	
	Animation leftOutAnimation = null;
	Animation leftInAnimation = null;
	
	private boolean touching = false;
	boolean moved = false;
	float startX = 0;
	float dragOrigin = 0;

	/**
	 * Holds the current left margin of leftLayout: 0 after hideMenu, and -(screenWidth-120) after
	 * showMenu. Drag offsets are measured from this value.
	 */
	int menuOffset = 0;
	float lastX = 0;
	
	int pendingOffset = 0;

	private static final int MSG_HANDLE_UPDATE = 1;
	private static final int MSG_HAS_PINPAI = 2;

	DialogInterface.OnClickListener dialogListener = new MainDialogClickListener(this);
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	private Handler handler = new MainHandler(this);
	
	/**
	 * Written by run() on the worker thread and read on the UI thread once the handler delivers a
	 * message.
	 */
	UpdateInfo updateInfo = null;

	public void run() {
		updateInfo = UpdateChecker.checkUpdate(this);
		if(updateInfo !=null && updateInfo.pinPaiUrl !=null && updateInfo.pinPaiUrl.toLowerCase().indexOf("http://") ==0){
			SettingsStore.setPinPaiUrl(this, updateInfo.pinPaiUrl);
			// 有品牌，则更新
			handler.sendEmptyMessage(MSG_HAS_PINPAI);
		}
		// Sent for any non-null result, even one with no URL; handleUpdate then decides whether to
		// show anything.
		if(updateInfo !=null){
			handler.sendEmptyMessage(MSG_HANDLE_UPDATE);
		}
		
	}

	public final void handleUpdate() {
		if(updateInfo !=null && updateInfo.url !=null && updateInfo.url.length()>10 && (updateInfo.url.toLowerCase().indexOf("http://") ==0 || updateInfo.url.toLowerCase().indexOf("https://") ==0)){
			if(1 == updateInfo.downloadType){
				///////////// 后台下载，下载完毕提示安装
				startDownload();
			} else {
				/////////////// 自行下载
				DialogUtil.showChoice(this, updateInfo.title, updateInfo.content, dialogListener, null);
			}
		} else if (updateInfo !=null && updateInfo.content !=null && updateInfo.content.length()>10 && updateInfo.title !=null){
			DialogUtil.showMessage(this, updateInfo.title, updateInfo.content, null);
		}
	}
	
	final void handleTouch(MotionEvent event){
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				touching = true;
				moved = false;
				startX = event.getX();
				lastX = startX;
				leftLayout.clearAnimation();

				Log.i("onTouchEvent", "startX:" + startX );
				break;
			case MotionEvent.ACTION_MOVE:
				if(touching){
					moved = true;
					float x = event.getX();
					// Moves of 10 pixels or less since lastX are ignored. lastX only advances on a
					// larger step, so small jitter does not trigger a relayout.
					if((lastX - x > 10) || (lastX - x < -10) ){
						lastX = x;
					} else{
						break;
					}
					
					// dist is measured from the down point, not from the last move. For example,
					// when the menu is hidden (menuOffset 0), a drag 150 pixels left gives an
					// offset of -150, which is below -120, so showMenu runs. Clearing touching
					// then ignores the rest of the gesture until the next ACTION_DOWN.
					float dist = x - startX;
					if(dist ==0){
						return ;
					}
					int offset = (int)dist + menuOffset;
					if(menuOffset ==0 && offset < -120){
						showMenu();
						touching = false;
						return ;
					}
					// When shown, with a width of 720, menuOffset is -600 and the limit is also
					// -600. Any rightward drag, such as dist 20 giving an offset of -580,
					// therefore hides the menu.
					if(menuOffset < 0 && offset > 120 - screenWidth){
						hideMenu();
						touching = false;
						return ;
					}
					
					// Between the two thresholds, the left layout follows the finger using the
					// same size that showMenu and hideMenu apply.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth-120, screenHeight-50);
					param.setMargins(offset, 0, 0, 0);
					leftLayout.setLayoutParams(param); 
				}
				break;
			case MotionEvent.ACTION_UP:
				if(touching){
					float x = event.getX();
					Log.i("onTouchEvent", "startX:" + startX + "endx:" + x );
					// On release, an offset of -120 or less settles in the shown state and
					// anything else settles in the hidden state. For example, releasing after 80
					// pixels left from hidden gives -80, so the menu hides.
					int offset = (int)(x - startX) + menuOffset;
					if(offset < 0  && offset <=  -120){
						// 如果向左滑超过120，则显示
						showMenu();
					} else {
						hideMenu();
					}
				}
				// Reset even when no drag was in progress, so the next gesture must begin with
				// ACTION_DOWN.
				touching = false;
				break;
			default:return ;
		}
	}

	final void showMenu(){
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth-120, screenHeight-50);
		// The margin equals the negative of the layout's own width, shifting it left by its full
		// width: -600 for a 720-pixel screen.
		param.setMargins(-(screenWidth-120-0), 0, 0, 0);
		menuOffset = -(screenWidth-120-0);
		leftLayout.setLayoutParams(param); 
	}
	
	final void hideMenu(){
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth-120, screenHeight-50);
		param.setMargins(0, 0, 0, 0);
		menuOffset = 0;
		leftLayout.setLayoutParams(param); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainex);
		leftOutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		
		SettingsStore.setUsingCount(this, SettingsStore.getUsingCount(this) + 1);
		// DAY_OF_YEAR is compared with the stored day. For example, stored 45 and today 46 writes
		// StartlastDay=46 and increments StartDay; a second launch on day 46 changes nothing.
		int oldDay = SettingsStore.getStartLastDay(this);
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		int currentDay = now.get(Calendar.DAY_OF_YEAR);
		int howLong = SettingsStore.getStartDay(this);
		
		if(currentDay !=oldDay ){
			howLong++;
			// Each write has its own try block, so a failure in the first write does not skip the
			// second.
			try {
				Preferences.getInstance(this).putInt("StartlastDay", currentDay);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				Preferences.getInstance(this).putInt("StartDay", howLong);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		
		// 屏幕宽高
		screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		
		// left layout
		leftLayout = (LinearLayout)this.findViewById(R.id.layout_left);
		// The left layout is 120 pixels narrower and 50 pixels shorter than the screen; the right
		// layout fills the whole screen.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth-120, screenHeight-50);
		leftLayout.setLayoutParams(param); 
		
		// 右边
		rightLayout = (LinearLayout)this.findViewById(R.id.layout_right);
		param = new LinearLayout.LayoutParams(screenWidth, screenHeight);
		param.setMargins(0, 0, 0, 0);
		rightLayout.setLayoutParams(param);
		
		menuList = (ListView)this.findViewById(R.id.lv_menu);
		dataList = (ListView)this.findViewById(R.id.lv_data);
		
		database = AccountDbHelper.getDatabase(this);
		// Runs on every create, before loadMonthList issues any query.
		DbTables.createTables(database);

		txtGroupTitle = (TextView)this.findViewById(R.id.txt_mygrouptitle);
		
		menuAdapter = new LeftMenuAdapter(this, menuItems);
		// Entries display in the order they are added. Their ids do not follow that order (0, 1,
		// 6, 4, 2, 3, 5), so code that reads a clicked entry must use the id, not the position.
		Record record = new Record();
		record.name = "支出记帐";
		record.id = 0; // expense
		menuItems.add(record);
		
		record = new Record();
		record.name = "收入记帐";
		record.id = 1; // income
		menuItems.add(record);
		
		record = new Record();
		record.name = "收支统计";
		record.id = 6;
		menuItems.add(record);
		
		record = new Record();
		record.name = "记账明细";
		record.id = 4; // all
		menuItems.add(record);
		
		record = new Record();
		record.name = "支出明细";
		record.id = 2; // expense
		menuItems.add(record);
		
		record = new Record();
		record.name = "收入明细";
		record.id = 3; // income
		menuItems.add(record);
		
		record = new Record();
		record.id = 5;
		record.name = "类别设置";
		menuItems.add(record);
		
		menuList.setAdapter(menuAdapter);
		
		menuList.setOnItemClickListener(menuItemClickListener);
		dataList.setOnItemClickListener(dataItemClickListener);
		
		loadMonthList();
		
		// 线程后台检测版本
		if(NetworkUtil.isNetworkConnected(this)){
			// run() executes on this thread; without a network, no check is made and updateInfo
			// stays null.
			new Thread(this).start();
		}
		
		// listener
		menuList.setOnTouchListener(touchListener);
		dataList.setOnTouchListener(touchListener);
		
		// Request code 1 is handled in onActivityResult, which closes this screen unless the lock
		// screen returns result code 1.
		if(isAccountLocked()){
			Intent it = new Intent(this, AccountLockActivity.class);
			it.putExtra("type", 1);
			startActivityForResult(it, 1);
		}
	}
	
	private boolean isAccountLocked(){
		// The lock flag is the boolean "accountislock" in the private "config" preferences, and
		// defaults to false when absent.
		SharedPreferences preferences = this.getSharedPreferences("config", MODE_PRIVATE);
		boolean ret = false;
		if (preferences != null) {
			ret = preferences.getBoolean("accountislock", false) ;
		}
		return ret;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1 == requestCode){
			// The result must be exactly 1. RESULT_OK (-1) and RESULT_CANCELED (0) both finish
			// this activity.
			if(1 != resultCode){
				finish();
			}
		} else if (4 == requestCode){
			loadMonthList();
		}
	}

	/**
	 * Produces twelve AccountItem rows, newest first, starting at the current month. For example,
	 * starting at month 2 of year Y gives 2 and 1 of Y, then 12 down to 3 of Y-1.
	 */
	private void loadMonthList() {
		if(database ==null){
			database = AccountDbHelper.getDatabase(this);
		}
		// default get this month
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		int currentYear = now.get(Calendar.YEAR);
		int currentMonth = now.get(Calendar.MONTH) + 1; // month is zero-based
		int Year = currentYear;
		int Month = currentMonth;
		ArrayList stats  = new ArrayList();
		ArrayList reports = null;
		
		for(int month = 0; month < 12; month++){
			reports = BillDao.sumByTypeInMonth(database, Year, Month);
			AccountItem item = new AccountItem();
			item.month = Month;
			item.year = Year;
			item.monthLabel = String.valueOf(NumberUtil.formatTwoDigits(Month)) + "月";
			if(reports !=null && reports.size() > 0){
				for(int i = 0; i< reports.size(); i++){
					// A label of "0" is treated as expense and any other label as income. If
					// several non-"0" rows come back, the last one overwrites income.
					if (((CategorySum)reports.get(i)).label.equals("0")){
						// zhichu
						item.expense = ((CategorySum)reports.get(i)).total;
					} else {
						item.income = ((CategorySum)reports.get(i)).total;
					}
				}
			}
			item.balance = item.income - item.expense;
			stats.add(item);
			// Stepping below month 1 wraps to month 12 of the previous year, which keeps Month
			// within 1 to 12.
			Month--;
			if(Month <=0){
				Year--;
				Month = 12;
			}
		}
		
		StatItemAdapter listAdapter = new StatItemAdapter(this, stats);
		dataList.setAdapter(listAdapter);
	}
	
	public final void openAddExpense() {
		Intent it = new Intent(this, AccountAddActivity.class);
		it.putExtra("type", 0);
		startActivity(it);
	}

	public final void openAddIncome() {
		Intent it = new Intent(this, AccountAddActivity.class);
		it.putExtra("type", 1);
		startActivity(it);
	}
	
	public final void openExpenseList() {
		Intent it = new Intent(this, AccountListActivity.class);
		it.putExtra("type", 0);
		startActivity(it);
	}
	
	public final void openIncomeList() {
		Intent it = new Intent(this, AccountListActivity.class);
		it.putExtra("type", 1);
		startActivity(it);
	}

	public final void openDetailList() {
		Intent it = new Intent(this, AccountListActivity.class);
		startActivity(it);
	}
	
	private void openAddAccount(){
		Intent it = new Intent(this, AccountAddActivity.class);
		if(menuType <= 0){
			it.putExtra("type", 0);
		} else {
			it.putExtra("type", menuType);
		}
		// Request code 4 makes onActivityResult refresh the monthly list after the add screen
		// closes.
		startActivityForResult(it, 4);
	}
	
	public final void openCategorySettings() {
		Intent it = new Intent(this, AccountTypeListActivity.class);
		it.putExtra("type", 1);
		startActivity(it);
	}

	public final void openBiLi(int type) {
		Intent it = new Intent(this, AccountBiLiActivity.class);
		it.putExtra("type", type);
		startActivity(it);
	}
	
	final void startDownload(){
		// The same URL check as in handleUpdate is repeated, so this method returns without effect
		// for any caller when the URL is unusable.
		if(updateInfo ==null || updateInfo.url ==null || updateInfo.url.length() <=10 ||(updateInfo.url.toLowerCase().indexOf("http://")!=0 && updateInfo.url.toLowerCase().indexOf("https://")!=0)){
			return ;
		}
		Intent intent = new Intent();
		intent.setAction("account.so.util.thread.DownServer");
		intent.putExtra("account.so.util.thread.DownServer.url", updateInfo.url);
		intent.putExtra("account.so.util.thread.DownServer.bakurl", updateInfo.bakUrl);
		// Setting the package limits the service intent to components of this app.
		intent.setPackage(getPackageName());
		// The flag stops a repeated download from registering the same receivers twice.
		// unregisterDownloadReceivers clears it again.
		if(!receiversRegistered){
			receiversRegistered = true;
			IntentFilter ie = new IntentFilter();
			ie.addAction("account.so.util.thread.DownServer.downpppok");
			this.registerReceiver(downloadOkReceiver, ie);
			IntentFilter ieFail = new IntentFilter();
			ieFail.addAction("account.so.util.thread.DownServer.downpppfail");
			this.registerReceiver(downloadFailReceiver, ieFail);
		}
		this.startService(intent);
	}

	// 下载失败,提示用浏览器下载
	static void showDownloadError(final MainActivity activity) {
		DialogUtil.showChoice(activity, activity.getResources().getString(R.string.app_name), "下载失败,是否用浏览器下载?",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.openUpdateUrl();
					}
				}, null);
	}

	// 在浏览器中打开更新地址
	private void openUpdateUrl(){
		if(updateInfo !=null && updateInfo.url !=null && updateInfo.url.length()>10 && (updateInfo.url.toLowerCase().indexOf("http://") ==0 || updateInfo.url.toLowerCase().indexOf("https://") ==0)){
			Uri uri = Uri.parse(updateInfo.url);
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}
	
	final void unregisterDownloadReceivers(){
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so the flag guards both calls.
		if(receiversRegistered){
			receiversRegistered = false;
			this.unregisterReceiver(downloadOkReceiver);
			this.unregisterReceiver(downloadFailReceiver);
		}
	}
	
	/**
	 * click menu
	 * */
	public void btnClicked(View v) {
		int btnId =v.getId();
		switch(btnId){
		// The bottom add button and the top plus button both lead to openAddAccount.
		case R.id.btn_add:
			openAddAccount();
			break;
		case R.id.btn_addClock: // 顶部＋号
			openAddAccount();
			break;
		case R.id.btn_product:
			startActivity(new Intent(this, MyProductActivity.class));
			break;
		case R.id.btn_calendar:
			Intent calendar = new Intent(this, CalendarActivity.class);
			startActivity(calendar);
			break;
		case R.id.btn_lock:
			// A locked account opens the lock screen with type 2 and request 2; otherwise it uses
			// type 0 and request 0. onActivityResult ignores both request codes.
			if(isAccountLocked()){
				Intent it = new Intent(this, AccountLockActivity.class);
				it.putExtra("type", 2);
				startActivityForResult(it, 2);
			} else {
				Intent it = new Intent(this, AccountLockActivity.class);
				it.putExtra("type", 0);
				startActivityForResult(it, 0);
			}
			break;
		case R.id.btn_set:
			Intent h = new Intent(this, HelpActivity.class);
			startActivity(h);
			break;
		case R.id.btn_menu:
			// Toggles purely on menuOffset, so it stays consistent with the drag and back-key
			// handling.
			if(menuOffset ==0){
				showMenu();
			} else {
				hideMenu();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The field is cleared and the shared database is closed before the download receivers are
		// unregistered.
		database = null;
		AccountDbHelper.closeDatabase();
		unregisterDownloadReceivers();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent ev) {
		// While the menu is in its shown state, back only restores the hidden state and reports
		// the key as not consumed.
		if(keyCode == KeyEvent.KEYCODE_BACK && menuOffset !=0){
			hideMenu();
			super.onKeyDown(keyCode, ev);
			return false;
		}
		else {
			return super.onKeyDown(keyCode, ev);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by the lists reach the same drag logic as the shared touchListener.
		handleTouch(event);
		return super.onTouchEvent(event);
	}
	
	/**
	 * Built together with the activity but registered only inside startDownload.
	 */
	private BroadcastReceiver downloadOkReceiver = new MainDownloadReceiver(this);
	private BroadcastReceiver downloadFailReceiver = new MainDownloadFailReceiver(this);

	private boolean receiversRegistered = false;

	TextView txtGroupTitle;
}
