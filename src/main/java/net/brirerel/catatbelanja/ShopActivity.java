/*
 * Runs the screen for one shopping list. It loads that list's rows from an SQLite database and
 * lets the user add items by typing, autocomplete or speech, or record them as bought with a price
 * and quantity. A popup on each row marks it bought or not bought, edits it or deletes it, and a
 * menu action exports the list to a spreadsheet and shares it. The current list is
 * AppVar.CURRENT_SHOPMASTER, and connectDB opens db in onCreate before anything reads it. Every
 * change is saved through dbHelper.saveShopDetail and followed by refreshListView, which reloads
 * the rows, rebuilds the adapter and popup, and recomputes the title and total. actShopDetail is
 * the shared row that a tap or buyItem sets and that later actions read.
 */
package net.brirerel.catatbelanja;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import net.brirerel.catatbelanja.util.AppUtil;

public class ShopActivity extends AppCompatActivity {
	
	/**
	 * Action ids for the row popup; the listener built in refreshListView dispatches on them, so
	 * each must stay distinct.
	 */
	private static final int ID_EDIT = 1;
    private static final int ID_BUY = 2;
    private static final int ID_DEL = 3;
    private static final int ID_CANCELBUY = 4;
    

	Context context;
	DatabaseAssetHelper dbHelper;
	SQLiteDatabase db;
	ListView listView;
	
	private ArrayList<ShopDetail> shopDetailList = new ArrayList<ShopDetail>();
	private AutoCompleteTextView editTextItem;
	private EditText editTextPrice, editTextJumlah;
	private EditText editTextTotalPrice;
	private ImageButton buttonTambah, buttonMic;
	private Button buttonBeli;
	/**
	 * Position of the last tapped row; it indexes shopDetailList to pick actShopDetail.
	 */
	private int mSelectedRow=0;
	static final int REQUEST_CODE = 1;
	private RadioGroup radioGroup1; 
	private LinearLayout linearLayoutChooser;
	private TextView textViewJudul;
	/**
	 * Matched in onActivityResult so only results from the speech recognizer fill the item field.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	/**
	 * Layout of the last tapped row; it is highlighted on tap and recoloured when the popup
	 * closes, and it is null until the first tap.
	 */
	private RelativeLayout mSelectedRowLayout = null;
	/**
	 * beautymode ("beli") shows the price and quantity chooser, simplemode ("catat") shows the add
	 * button, and mode holds whichever switchMode set last.
	 */
	private String simplemode = "catat", beautymode="beli", mode="";
	/**
	 * dateFormatter formats dates for the export; targetdateFormatter parses the list's stored
	 * transaction date, which must follow the pattern "yyyyMMdd HH:mm:ss".
	 */
	private SimpleDateFormat dateFormatter, targetdateFormatter; 
	/**
	 * shopMaster is the header of the current list; its description titles the screen and its
	 * total_price is refreshed for the total field and the export.
	 */
	private ShopMaster shopmaster, shopMaster;
	/**
	 * Row currently being acted on; it must be set (by a row tap or buyItem) before updateItem,
	 * showDetailProduct("1") or a popup action reads it.
	 */
	private ShopDetail actShopDetail;
	public File path= Environment.getExternalStorageDirectory();

	 private String shortfilename ="";
	 /**
	  * Set by exportToExcel to the name of the written workbook and read by sendEmailStruck to
	  * build the attachment path.
	  */
	 private String fileName = "";
	 private String photoPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
		targetdateFormatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		// The database has to be open here, because refreshListView below reads rows through db.
		connectDB();
		AppVar.LoadPreferences(ShopActivity.this);
		// The layout must be set before any findViewById call below, or every lookup returns null.
		setContentView(R.layout.activity_shopdetail);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Tomato)));
		setStatusBarColor();
		
		editTextItem = (AutoCompleteTextView) findViewById(R.id.editTextItem);
		editTextTotalPrice = (EditText) findViewById(R.id.editTextTotalPrice);
		editTextPrice = (EditText) findViewById(R.id.editTextBPrice);
		editTextJumlah = (EditText) findViewById(R.id.editTextBJumlah);
		linearLayoutChooser = (LinearLayout) findViewById(R.id.llbeli);
		textViewJudul = (TextView) findViewById(R.id.textViewJudul);
		buttonTambah = (ImageButton) findViewById(R.id.buttonTambah);
		listView = (ListView) findViewById(R.id.listViewShop);
		
		// Method to add items in given listview
        buttonTambah.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	// Blank or whitespace-only names are ignored, but saveDetail stores the untrimmed
            	// text.
            	if (!editTextItem.getText().toString().trim().equals(""))
                saveDetail(new ShopDetail());
            }
        });
        
        buttonMic = (ImageButton) findViewById(R.id.imageButtonMic);
        buttonMic.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	promptSpeechInput();
            }
        });
        
        buttonBeli = (Button) findViewById(R.id.buttonBBeli);
        buttonBeli.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v) 
            {
            	buyItem();
            }
        });
        
        // The watcher formats the price as it is typed; buyItem strips "," and "." again before
        // parsing, so "12.500" becomes 12500.
        editTextPrice.addTextChangedListener(new NumberTextWatcher(editTextPrice));
		
		// AppVar.CURRENT_SHOPMASTER must be set before this screen starts, because its description
		// and id are read straight away.
		shopMaster = AppVar.CURRENT_SHOPMASTER;
		textViewJudul.setText(shopMaster.getDescription());
		
		refreshListView();
		String[] groceries = getResources().getStringArray(R.array.groceries);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, groceries);
		editTextItem.setAdapter(adapter);
		// A threshold of 1 shows grocery suggestions after the first typed character.
		editTextItem.setThreshold(1);
		radioGroup1 = (RadioGroup)findViewById(R.id.radioGroup1);
		
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				// radioAndroid switches to beautymode and radioiPhone to simplemode.
				switch(checkedId)
				{
					case R.id.radioAndroid:
						switchMode(beautymode);
						
						break;
	
					case R.id.radioiPhone:
						switchMode(simplemode);
						break;
				}
			}
		});
		// The screen always starts in beautymode, with the buy chooser visible, whatever the radio
		// group shows.
		switchMode(beautymode);

	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setStatusBarColor() 
	{
		// Colouring the status bar needs API 21 or later; older devices keep the theme's bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
		    Window window = this.getWindow();
	
		 	// setStatusBarColor only takes effect while the window draws the system bar
		 	// backgrounds and the status bar is not translucent.
		 	window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		
		 	window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		 	window.setStatusBarColor(getResources().getColor(R.color.OrangeRed));
		}
	}
	
	/**
	 * Saves a row that carries only the item text and the list id, so price, quantity and status
	 * keep the ShopDetail defaults. The save counts as successful only when saveShopDetail returns
	 * a value above 0; on failure the typed text stays for a retry.
	 */
	private void saveDetail(ShopDetail shopDetail)
	{
		String sitem;
		sitem =editTextItem.getText().toString();
		shopDetail.setItem_desc(sitem);
		shopDetail.setSm_id(AppVar.CURRENT_SHOPMASTER.getId());
		if (!(dbHelper.saveShopDetail(db, shopDetail)>0))
		{
			Toast.makeText(getBaseContext(), getResources().getString(R.string.save_data_fail), Toast.LENGTH_SHORT).show();
		}
		else
		{
			editTextItem.setText("");
			refreshListView();
			
		}
	}
	
	/**
	 * Beautymode shows the chooser and hides the add button with INVISIBLE, which keeps its space;
	 * simplemode removes the chooser with GONE and shows the add button. The comparison ignores
	 * case.
	 */
	private void switchMode(String arg)
	{
		mode = arg;
		if (arg.equalsIgnoreCase(beautymode))
		{
			linearLayoutChooser.setVisibility(View.VISIBLE);
			buttonTambah.setVisibility(View.INVISIBLE);
		}
		else
		{
			linearLayoutChooser.setVisibility(View.GONE);
			buttonTambah.setVisibility(View.VISIBLE);
		}
			
	}
	
	private void connectDB()
	{
		dbHelper = new DatabaseAssetHelper(this);
		// A failure to create the database is rethrown as an Error, so the screen cannot go on
		// without it.
		try {dbHelper.createDatabase();}
		catch (IOException e) {throw new Error("Unable to create database", e);}
	     
		// Open the database
		try {dbHelper.openDatabase();db=dbHelper.getWritableDatabase();} catch(SQLException sqle) {throw sqle;}	
		
	}
	
	/**
	 * With sact equal to "1" the dialog is prefilled from actShopDetail for editing; with any
	 * other value the fields start empty. Both save buttons write into actShopDetail, so it must
	 * be set first.
	 */
	public void showDetailProduct(String sact) 
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.detailproduct);
		dialog.setTitle(getResources().getString(R.string.shopping_item));
		
		final EditText edtNama = (EditText) dialog.findViewById(R.id.edtnamabarang);
		final EditText edtHarga = (EditText) dialog.findViewById(R.id.edthargabarang);
		final EditText edtJumlah = (EditText) dialog.findViewById(R.id.edtjumlahbarang);
		TextView tvharga = (TextView) dialog.findViewById(R.id.textViewHargaBarang);
		String strprice;
		
		strprice = getResources().getString(R.string.harga)+ " ("+ AppVar.CURRENCY_SYMBOL+ ")";
		tvharga.setText(strprice);
		
		edtHarga.addTextChangedListener(new NumberTextWatcher(edtHarga));
		
		if (sact.equals("1"))
		{
			String nama, price, qty;
			
			nama = actShopDetail.getItem_desc();
			
			// The price is shown formatted, and both save handlers below strip "," and "." before
			// it is parsed again.
			price =  AppUtil.to999D(ShopActivity.this, actShopDetail.getPrice());
			qty = actShopDetail.getQty() + "";
			
			edtNama.setText(nama);
			edtHarga.setText(price);
			edtJumlah.setText(qty);
			
		}
		Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		Button dialogButtonBuy = (Button) dialog.findViewById(R.id.dialogButtonBuy);
		Button dialogBatalButton = (Button) dialog.findViewById(R.id.buttonDialogBatal);
		
		dialogButtonBuy.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
            	String nama, harga, qty;
            	
            	// Apostrophes are removed from the name before it is saved.
            	nama = edtNama.getText().toString().replaceAll("'", "");
        		// Grouping characters are removed so that Double.parseDouble in updateItem gets
        		// plain digits, e.g. "1.250" becomes "1250".
        		harga = edtHarga.getText().toString().replaceAll(",", "").replaceAll("\\.", "");
        		qty = edtJumlah.getText().toString();
        			
            	if (edtNama.getText().toString().length() == 0)
            	{
            		edtNama.setError(getResources().getString(R.string.error_itemname_blank));
            		
            	}
            	else
            	{
            		// Unlike buyItem, this dialog turns a blank price or quantity into "0" instead
            		// of rejecting it, so the row's subtotal becomes 0.
            		if (edtHarga.getText().toString().length() == 0)
            		{
            			edtHarga.setText("0");
            			harga = "0";
            		}
                			
            		if (edtJumlah.getText().toString().length() == 0)
            		{
            			edtJumlah.setText("0");
            			qty = "0";
            		}
                			
            		dialog.dismiss();
            		// The buy button sets status "1" before saving, while the OK button keeps the
            		// row's current status.
            		actShopDetail.setStatus("1");
            		// The result of updateItem is not checked here; the dialog is already closed,
            		// so a failed save only shows its toast.
            		updateItem(nama, harga, qty);
            		refreshListView();
            	}
            }
		});
		
		dialogButton.setOnClickListener(new View.OnClickListener() 
		{
            @Override
            public void onClick(View v) 
            {
            	
            	String nama, harga, qty;
            	
            	nama = edtNama.getText().toString().replaceAll("'", "");
        		harga = edtHarga.getText().toString().replaceAll(",", "").replaceAll("\\.", "");
        		qty = edtJumlah.getText().toString();
        			
            	if (edtNama.getText().toString().length() == 0)
            	{
            		edtNama.setError(getResources().getString(R.string.error_itemname_blank));
            		
            	}
            	else
            	{
            		if (edtHarga.getText().toString().length() == 0)
            		{
            			edtHarga.setText("0");
            			harga = "0";
            		}
                			
            		if (edtJumlah.getText().toString().length() == 0)
            		{
            			edtJumlah.setText("0");
            			qty = "0";
            		}
                			
            		dialog.dismiss();
            		updateItem(nama, harga, qty);
            		refreshListView();
            	}
            }
		});
		
		dialogBatalButton.setOnClickListener(new View.OnClickListener() 
		{
		            @Override
		            public void onClick(View v) 
		            {
		            	dialog.dismiss();
		            }
				});
		dialog.show();

	}
		
	/**
	 * Checks name, price and quantity in that order and marks only the first empty field with an
	 * error. When all three are filled it builds a fresh ShopDetail for the current list with
	 * status "1" and saves it through updateItem.
	 */
	private void buyItem()
	{
		String nama, harga, qty;
		
		nama = editTextItem.getText().toString().replaceAll("'", "");
		harga = editTextPrice.getText().toString().replaceAll(",", "").replaceAll("\\.", "");
		qty = editTextJumlah.getText().toString();
			
		if (editTextItem.getText().toString().length() == 0)
    	{
    		editTextItem.setError( getResources().getString(R.string.error_itemname_blank));
    	}
		else
		{
			if (editTextPrice.getText().toString().length() == 0)
	    	{
	    		editTextPrice.setError(getString(R.string.pricemustfill));
	    	}
			else
			{
				if(editTextJumlah.getText().toString().length() == 0)
		    	{
		    		editTextJumlah.setError( getString(R.string.qtymustbefill));
		    	}
				else
				{
					actShopDetail = new ShopDetail();
		    		actShopDetail.setSm_id(AppVar.CURRENT_SHOPMASTER.getId());
		    		actShopDetail.setStatus("1");
		    		
		    		// The inputs are cleared only after a successful save, so a failed save leaves
		    		// them in place for a retry.
		    		if (updateItem(nama,harga, qty))
		    		{
		    			refreshListView();
		    			editTextItem.setText("");
		    			editTextPrice.setText("");
		    			editTextJumlah.setText("");
		    		}
				}
			}
    	}
	}
	
	/**
	 * Copies the values into actShopDetail and saves it. The quantity is parsed as an int for
	 * storage and as a double for the subtotal, so "3" and "12500" give a subtotal of 37500.0.
	 * Integer.parseInt throws NumberFormatException on text such as "2.5" or "". Returns true only
	 * when saveShopDetail returns more than 0.
	 */
	public boolean updateItem(String itemdesc, String price, String qty)
	{
		boolean hasilSimpan = false;
		actShopDetail.setItem_desc(itemdesc);
		actShopDetail.setQty(Integer.parseInt(qty));
		actShopDetail.setPrice(Double.parseDouble(price));
		double subtotal = Double.parseDouble(qty) * Double.parseDouble(price);
		actShopDetail.setSub_total(subtotal);

		if (!(dbHelper.saveShopDetail(db, actShopDetail) > 0))
		{
			Toast.makeText(getBaseContext(), getResources().getString(R.string.save_data_fail), Toast.LENGTH_SHORT).show();
		}
		else
		{
			hasilSimpan = true;
			
		}
		return hasilSimpan;
	}
	
	/**
	 * Hides the soft keyboard from whichever view has focus, if any.
	 */
	private void hideKeyboard()
	{
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null) 
		{
		    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		    inputManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		//giving focus to something else, so keybpad does not popup again at startup...
    	listView.requestFocus();
	}
	
	private void refreshListView()
	{
		// The old list is emptied and then the field is replaced by the helper's result, so all
		// later reads of shopDetailList see the fresh rows.
		shopDetailList.clear();
		shopDetailList = dbHelper.selectShopDetail(db, AppVar.CURRENT_SHOPMASTER.getId());
		// The adapter is built over the same list that the row tap indexes, so a list position
		// maps directly to a shopDetailList index.
		MyCustomAdapter dataAdapter = new MyCustomAdapter(ShopActivity.this,
              R.layout.rowitem, shopDetailList);
		listView.setItemsCanFocus(true);

		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);	
		final String[] arr_ctx_menu = getResources().getStringArray(R.array.context_menu_detail);
		// Labels come from array indices 0, 2, 1 and 3, so context_menu_detail needs at least four
		// entries.
		final ActionItem buyItem = new ActionItem(ID_BUY, arr_ctx_menu[0], getResources().getDrawable(R.drawable.ic_action_accept));
        final ActionItem editItem = new ActionItem(ID_EDIT, arr_ctx_menu[2], getResources().getDrawable(R.drawable.ic_action_edit));
        final ActionItem cancelbuyItem = new ActionItem(ID_CANCELBUY, arr_ctx_menu[1], getResources().getDrawable(R.drawable.ic_action_cancel_d));
        final ActionItem delItem 	= new ActionItem(ID_DEL, arr_ctx_menu[3], getResources().getDrawable(R.drawable.ic_action_discard));
        
        // The popup is rebuilt on each refresh, and the order of addActionItem calls sets its
        // display order: buy, cancel buy, edit, delete.
        final QuickAction mQuickAction  = new QuickAction(this, LinearLayout.VERTICAL);
		mQuickAction.addActionItem(buyItem);
		mQuickAction.addActionItem(cancelbuyItem);
        mQuickAction.addActionItem(editItem);
        mQuickAction.addActionItem(delItem);
        
        
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() 
		{
        	@Override
        	public void onItemClick(QuickAction source, int pos, int actionId) 
        	{
                // actionItem is used only by the fallback toast at the end.
                ActionItem actionItem = source.getActionItem(pos);
                                
                //here we can filter which action item was clicked with pos or actionId parameter
                if (actionId == ID_BUY) 
                {
                	// Buy and cancel buy only change the status of actShopDetail and save it
                	// again; the return value of saveShopDetail is not checked here.
                	actShopDetail.setStatus("1");
                	dbHelper.saveShopDetail(db, actShopDetail);
                	refreshListView();
                } 
                else if (actionId == ID_EDIT) 
                {     
                	// Opens the prefilled dialog, whose own save handlers refresh the list.
                	showDetailProduct("1");
                } 
                else if (actionId == ID_DEL)
                {     
                	// Deletes the tapped row by its id and reloads, which also recomputes the
                	// totals.
                	dbHelper.deleteShopDetail(db, actShopDetail.getId());
                	refreshListView();
                } 
                else if (actionId == ID_CANCELBUY)
                {     
                	actShopDetail.setStatus("0");
                	dbHelper.saveShopDetail(db, actShopDetail);
                	refreshListView();
                } 
                else {
                            // Fallback for any action id not handled above.
                            Toast.makeText(getApplicationContext(), actionItem.getTitle() + " item selected on row " + mSelectedRow, Toast.LENGTH_SHORT).show();
                    }
            }
        });
		
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{			
			@Override		
			public void onDismiss() 
			{	
			}		
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) 
		    {
		    	mSelectedRow = position;
		    	// The tapped row becomes actShopDetail, which the popup's actions and the edit
		    	// dialog then act on.
		    	actShopDetail = shopDetailList.get(mSelectedRow);
		        mQuickAction.show(view);
		        mSelectedRowLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutListDetail);
		        // The row stays orange while the popup is open; the dismiss listener below
		        // restores its colour.
		        mSelectedRowLayout.setBackgroundColor(getResources().getColor(R.color.Orange));
		        
		    }
		});
		
		// This listener replaces the one set above. On dismiss, the last tapped row
		// (mSelectedRowLayout) is recoloured by its status: "1" gives the bought colour, anything
		// else the open one.
		mQuickAction.setOnDismissListener(new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss() 
			{
				if (actShopDetail.getStatus().equals("1"))
					mSelectedRowLayout.setBackgroundColor(getResources().getColor(R.color.LightSalmon));
				else
					mSelectedRowLayout.setBackgroundColor(getResources().getColor(R.color.Bisque));
			}
		});
		
		
		// Totals are re-read from the database after every change, and kept on shopMaster for the
		// export. With no rows, the title is reset and the total is 0.
		if ((shopDetailList.size()>0))
		{
			String ssummary;
			// The header is read again by id so that its totals reflect the rows just saved; this
			// local variable hides the field of the same name.
			ShopMaster shopmaster = dbHelper.selectShopMasterbyID(db, AppVar.CURRENT_SHOPMASTER.getId());
			ssummary = shopmaster.getDescription() + " " + shopmaster.getTotal_buy();
			textViewJudul.setText(ssummary);
			shopMaster.setTotal_price(shopmaster.getTotal_price());
		}
		else
		{
			textViewJudul.setText(AppVar.CURRENT_SHOPMASTER.getDescription());
			shopMaster.setTotal_price("0");
		}
		// AppUtil.to999 formats the total string for display.
		editTextTotalPrice.setText(AppUtil.to999(this, shopMaster.getTotal_price()));
		
		// Runs after every refresh, so the keyboard closes after each add, buy or edit.
		hideKeyboard();
	}
	
	/**
	 * Starts the speech recognizer with free-form input in the device locale; the result comes
	 * back through onActivityResult. When no app can handle the request, only a toast is shown.
	 */
	private void promptSpeechInput() 
	{
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(getApplicationContext(),getString(R.string.speech_not_supported),Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
			case REQ_CODE_SPEECH_INPUT: {
				if (resultCode == RESULT_OK && null != data)
				{
					ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				    // Only the top result is used, and it just fills the item field; the user
				    // still has to press add or buy to save it.
				    editTextItem.setText(result.get(0));
				}
				break;
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_shop, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean hasilaksi = true;
		
		// The home button finishes the screen, the report item exports and shares, and any other
		// item goes to the superclass.
		final int itemId = item.getItemId();	
		if (itemId == R.id.action_report) 
		{
			// The export must run first. sendEmailStruck attaches the file named by the fileName
			// that exportToExcel just set, so it runs only when that file was written.
			if (exportToExcel())
				sendEmailStruck("shoplist@mail.example","Daftar Belanja ***"+shopMaster.getDescription()+"***","1");
			else
				Toast.makeText(this, getResources().getString(R.string.save_data_fail), Toast.LENGTH_SHORT).show();
			
			hasilaksi = true;
			
		}
		else if (itemId == android.R.id.home)
		{
			finish();
		}
		else
		{
			hasilaksi = super.onOptionsItemSelected(item);
		}
			
		return hasilaksi;

	}
	
	/**
	 * Compresses the content view's drawing cache as a PNG into a fixed file at the root of
	 * external storage, replacing it on each call. Errors are only printed.
	 */
	public void createTextFile() {
		// Save the content view's drawing cache as a PNG on external storage
		View v1 = getWindow().getDecorView().findViewById(android.R.id.content);
		
	     Bitmap bitmap = v1.getDrawingCache();
		 File myFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/halo.png");
		
		try {
		    myFile.createNewFile();
		    FileOutputStream fOut = new FileOutputStream(myFile);

		    bitmap.compress(Bitmap.CompressFormat.PNG,100,fOut);

		    fOut.close();
		    
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Back leaves through finish, so the main screen gets the result and reloads.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onDestroy() {
		// The database is closed before the helper that opened it.
		super.onDestroy();
		db.close();
		dbHelper.close();
		dbHelper.closeDataBase();
	}

	/**
	 * Every exit, whether by back or by the home button, comes through here. setResult has to run
	 * before super.finish for the caller to receive "refreshflag".
	 */
	@Override
    public void finish() {
        System.gc();
        Intent data = new Intent();
        data.putExtra("refreshflag", "1");
        setResult(RESULT_OK, data);
        super.finish();
    }
	
	/**
	 * Returns false when the file could not be written or closed.
	 */
	private boolean exportToExcel() 
	{
		// The millisecond timestamp keeps the name of each export distinct, e.g.
		// "Weekly_123456789.xls".
		fileName = shopMaster.getDescription()+"_"+System.currentTimeMillis()+".xls";
		
		final File sdCard = Environment.getExternalStorageDirectory();
		File directory = new File(sdCard.getAbsolutePath() + "/ahshoplist");

	    // create the directory if it does not exist
	    if (!directory.isDirectory()) {
	        // sendEmailStruck rebuilds this same ahshoplist path to find the file.
	        directory.mkdirs();
	    }
	    
	    final File file = new File(directory, fileName);
	    WorkbookSettings wbSettings = new WorkbookSettings();
	    wbSettings.setLocale(new Locale("en", "EN"));
		
		try {
			WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);
			WritableSheet sheet = workbook.createSheet("AHShoppingList", 0);
			try
			{
				// If the stored date cannot be parsed, the export falls back to the current time.
				Date shopdate = new Date();
				try {
					shopdate = targetdateFormatter.parse(shopMaster.getTrans_date());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String shop_date = dateFormatter.format(shopdate);
				
				// Layout: rows 0 to 2 hold the title, date and total, row 3 is blank, row 4 has
				// the heading, row 5 the column headers, and the item rows start at row 6.
				sheet.addCell(new Label(0,0,"Judul Belanja : "+shopMaster.getDescription() ));
				sheet.addCell(new Label(0,1,"Tanggal : "+shop_date ));
				sheet.addCell(new Label(0,2, "Total : "+ AppUtil.to999(context, shopMaster.getTotal_price())));
		        
		        sheet.addCell(new Label(0,4,"Detail Belanja" ));
		        sheet.addCell(new Label(0,5,"Item" ));
		        sheet.addCell(new Label(1,5,"Jumlah" ));
		        sheet.addCell(new Label(2,5,"Harga" ));
		        sheet.addCell(new Label(3,5,"Beli" ));
		        sheet.addCell(new Label(4,5,"Sub Total" ));
		        
		        // i starts at 5 and is incremented before each write, so the first item lands on
		        // row 6.
		        int i = 5;
		        
		        for ( ShopDetail detail : shopDetailList )
		        {
		        	String item = detail.getItem_desc();
		        	double price = detail.getPrice();
		        	// The quantity is widened to double so it goes through the same to999D
		        	// formatting as price and subtotal.
		        	double qty = detail.getQty();
		        	double subtotal = detail.getSub_total();
		        	i++;
		        	sheet.addCell(new Label(0,i,item ));
		            addCell(sheet,1,i, AppUtil.to999D(context, qty), Alignment.RIGHT);
					addCell(sheet,2,i, AppUtil.to999D(context, price), Alignment.RIGHT);
					// The Beli column reads "Sudah" for status "1" and "Belum" for any other
					// status.
					if (detail.getStatus().equals("1"))
						sheet.addCell(new Label(3,i,"Sudah" ));
					else
						sheet.addCell(new Label(3,i,"Belum" ));
					addCell(sheet,4,i, AppUtil.to999D(context, subtotal), Alignment.RIGHT);

		        }
		  
				
			}	
			catch (WriteException e) 
			{
				// A cell error is only printed, and the workbook is still written with the cells
				// added so far, so the method can still return true.
				e.printStackTrace();
			}
			
			// The workbook must be written before it is closed; a WriteException on close or an
			// IOException from creating or writing the file returns false.
			workbook.write();   
	        try 
	        {
				workbook.close();
			} 
	        catch (WriteException e)
			{
				e.printStackTrace();
				return false;
			}
	       
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Each call creates its own WritableCellFormat so that the cell can carry the given alignment.
	 */
	private static void addCell(WritableSheet sheet, int col, int row, String ssisa, Alignment align) throws WriteException 
    {
        WritableCellFormat cellFormat = new WritableCellFormat();
        cellFormat.setAlignment(align);
        sheet.addCell(new Label(col, row, ssisa, cellFormat));
    }
	
	private void sendEmailStruck(String emailuser, String subject, String transid)
	{
		  // setType replaces the type on each call, so the intent goes out as
		  // "application/octet-stream".
		  Intent in = new Intent(Intent.ACTION_SEND);  
		  in.setType("message/rfc822");    
		  in.setType("image/jpeg");
		  in.setType("application/octet-stream");
		  in.putExtra(Intent.EXTRA_SUBJECT, subject);
		  in.putExtra(Intent.EXTRA_TEXT, "Attached daftar belanja ***"+shopMaster.getDescription()+"***\nDibuat dari aplikasi Catatan Belanja http://app.example/download");

		  // The attachment points at the file exportToExcel last wrote, so fileName has to be set
		  // by a successful export first.
		  in.putExtra(Intent.EXTRA_STREAM, Uri.fromFile( new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ahshoplist/" + fileName)));

		  try {
		    // The chooser lets the user pick any app that handles ACTION_SEND; when none exists,
		    // the catch below shows a toast.
		    startActivity(Intent.createChooser(in, "Send mail..."));
		   }
		  catch (android.content.ActivityNotFoundException ex) {
		    Toast.makeText(ShopActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		  }
	}
	
	
}
