package net.brirerel.catatbelanja;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * A prebuilt SQLite file ships in assets and is copied into the databases directory on first run.
 * onCreate stays empty because the schema comes from that file.
 */
public class DatabaseAssetHelper extends SQLiteOpenHelper{
	 
	//The folder of the context's databases, where its own connection opens the file too.
	public final String DATABASE_PATH;
 
	private static final String DATABASE_NAME = "shoprec.sqlite";
 
	public static final int DATABASE_VERSION = 1;
 
	private SQLiteDatabase myDataBase; 
	private final Context myContext;
 
	/**
	 * Constructor
	 * Takes and keeps a reference of the passed context in order to access the assets.
	 * 
	 * @param context
	 */
	public DatabaseAssetHelper(Context context) {
 
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.myContext = context;
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";

 
	}	
 
  /**
	 * Creates a empty database on the system and rewrites it with your own database.
	 */
  	public void createDatabase() throws IOException{
 
  		// This first check only logs. The second check below decides whether to copy.
  		boolean dbExist = checkDataBase();
  		if(dbExist){
  			Log.v("DB Exists", "db exists");
  		}
  		boolean dbExist1 = checkDataBase();
  		if(!dbExist1){
  			// By calling this method and empty database will be created into
  			// the default system path of application
  			// so we are going to be able to overwrite that database 
  			// with our database
  			this.getReadableDatabase();
  			// getReadableDatabase above creates the databases directory and an empty file. Closing
  			// the helper before the copy leaves no open handle on the file being overwritten.
  			try {
  				this.close();
  				copyDataBase();
  			} catch (IOException e) {
  				// An IOException here becomes an Error, which callers catching IOException will
  				// not catch.
  				throw new Error("Error copying database", e);
  			}
  		}
  	}
 
  /**
	 * Check if the database file exists.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
  	private boolean checkDataBase(){
			// Only existence is tested, not content. Any file at this path skips the copy, even an
			// empty one.
			boolean checkDB = false;
 
			try {
				String myPath = DATABASE_PATH+ DATABASE_NAME;
				File dbfile = new File(myPath);
				checkDB = dbfile.exists();

			} catch (SQLiteException e) {
			}
 
			return checkDB;
		}
 
  /**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException{
 
		// Path to the just created empty db
		String outFileName = DATABASE_PATH + DATABASE_NAME;

		//Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream. Each pass writes only the length bytes actually read,
		// so a short last chunk is copied exactly.
		while ((length = myInput.read(buffer))>0){
			myOutput.write(buffer, 0, length);
    	}
 
		//Close the streams
		myInput.close();
		myOutput.flush();
		myOutput.close();
   	}

	/**
	 * Removes the file directly, without closing any connection that has it open.
	 */
	public void db_delete()
    {
       File file = new File(DATABASE_PATH + DATABASE_NAME);

       if(file.exists()){
          file.delete();
  		System.out.println("delete database file.");
       }
    }
 
	/**
	 * Opens a connection separate from the one getWritableDatabase returns. closeDataBase closes
	 * both.
	 */
	public void openDatabase() throws SQLException{

		//Open the database
		String myPath = DATABASE_PATH + DATABASE_NAME;

    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	
	}

	public synchronized void closeDataBase() throws SQLException {
 
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    super.close();
 
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
 
	}

    /**
     * Deleting the file makes the next createDatabase copy the asset again. Any rows written since
     * the earlier copy are discarded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion){
            Log.v("Database Upgrade", "Database version higher than old.");
            db_delete();
        }
 
    }
    /**
     * Returns one more than the highest _id, e.g. max 7 gives 8. tbl_name is pasted into the SQL,
     * so pass only fixed table names.
     */
    public int getNextID(SQLiteDatabase db, String tbl_name) {
		Cursor cursor = null;
		int nid = 0;
		cursor = db.rawQuery("SELECT max(_id) FROM " + tbl_name, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				nid = cursor.getInt(0);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return nid + 1;
	}
	/**
	 * sub_total sums only details with status 1. beli counts those details and toti counts all
	 * details. The UNION adds a zero row for every master, so masters without details still
	 * appear. The outer GROUP BY keeps one row per _id, and max picks the joined row's sums and
	 * counts over the zero row's. Rows come newest first.
	 */
	public ArrayList<ShopMaster> selectShopMaster(SQLiteDatabase db, String qstart, String qend, String status) {
		ArrayList<ShopMaster> listbilling = new ArrayList<ShopMaster>();
		Cursor cursor = null;
		cursor = db.rawQuery(
				"select a._id, a.description, max(a.sub_total), a.status, a.create_date, max(a.beli), max(a.toti) from (\n" +
						"SELECT a._id,  a.description, sum(case (b.status) when 1 then b.sub_total else 0 end) sub_total, a.status, a.create_date, sum(case (b.status) when 1 then 1 else 0 end) beli, count(b.status) toti \n" +
						"from shop_master a, shop_detail b where a._id= b.sm_id group by a._id \n" +
						"union SELECT a._id,  a.description,0 sub_total, a.status, a.create_date, 0 beli, 0 toti \n" +
						"from shop_master a) a  group by a._id\n" +
						"ORDER BY a.create_date desc",
					null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ShopMaster billing = new ShopMaster();
				billing.setId(cursor.getString(0));
				billing.setDescription(cursor.getString(1));
				billing.setTotal_price(cursor.getString(2));
				billing.setStatus(cursor.getString(3));
				billing.setTrans_date(cursor.getString(4));
				// Shown as "(beli/toti)", e.g. "(3/5)" for 3 status-1 details out of 5.
				billing.setTotal_buy("("+cursor.getString(5) +"/"+cursor.getString(6)+")");
				listbilling.add(billing);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return listbilling;
	}
	/**
	 * Same rows as selectShopMaster, limited to a create_date range and sorted oldest first.
	 */
	public ArrayList<ShopMaster> getReportData(SQLiteDatabase db, String qstart, String qend) {
		ArrayList<ShopMaster> listbilling = new ArrayList<ShopMaster>();
		Cursor cursor = null;
		String sql = "select a._id, a.description, max(a.sub_total), a.status, a.create_date, max(a.beli), max(a.toti) from (\n" +
				"SELECT a._id,  a.description, sum(case (b.status) when 1 then b.sub_total else 0 end) sub_total, a.status, a.create_date, sum(case (b.status) when 1 then 1 else 0 end) beli, count(b.status) toti \n" +
				"from shop_master a, shop_detail b where a._id= b.sm_id group by a._id \n" +
				"union SELECT a._id,  a.description,0 sub_total, a.status, a.create_date, 0 beli, 0 toti \n" +
				"from shop_master a) a  where a.create_date  between ? and ? group by a._id\n" +
				"ORDER BY a.create_date";
		// qstart and qend must be in yyyyMMdd form. Padding the end bound with " 23:59:59"
		// includes the whole last day.
		cursor = db.rawQuery(sql, new String[]{qstart + " 00:00:00", qend + " 23:59:59"});
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ShopMaster billing = new ShopMaster();
				billing.setId(cursor.getString(0));
				billing.setDescription(cursor.getString(1));
				billing.setTotal_price(cursor.getString(2));
				billing.setStatus(cursor.getString(3));
				billing.setTrans_date(cursor.getString(4));
				billing.setTotal_buy("("+cursor.getString(5) +"/"+cursor.getString(6)+")");
				listbilling.add(billing);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return listbilling;
	}
	/**
	 * The plain join yields no row for a master without details. In that case the returned
	 * ShopMaster keeps its constructor defaults.
	 */
	public ShopMaster selectShopMasterbyID(SQLiteDatabase db, String id) {

		Cursor cursor = null;
		cursor = db.rawQuery(
				"SELECT a._id,  a.description, sum(case (b.status) when 1 then b.sub_total else 0 end) sub_total, a.status, a.create_date, sum(case (b.status) when 1 then 1 else 0 end) beli, count(b.status) toti \n" +
				"from shop_master a, shop_detail b where a._id= b.sm_id and a._id=? group by a._id ",
				new String[]{id});
		ShopMaster billing = new ShopMaster();
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				billing.setId(cursor.getString(0));
				billing.setDescription(cursor.getString(1));
				billing.setTotal_price(cursor.getString(2));
				billing.setStatus(cursor.getString(3));
				billing.setTrans_date(cursor.getString(4));
				billing.setTotal_buy("("+cursor.getString(5) +"/"+cursor.getString(6)+")");
				cursor.moveToNext();
			}
		}
		cursor.close();
		return billing;
	}
	/**
	 * Newest rows first, by _id.
	 */
	public ArrayList<ShopDetail> selectShopDetail(SQLiteDatabase db, String sm_id) {
		ArrayList<ShopDetail> listbilling = new ArrayList<ShopDetail>();
		Cursor cursor = null;
		cursor = db.rawQuery(
				"SELECT _id,  sm_id, item_desc, qty, price, sub_total, status from shop_detail where sm_id=? ORDER BY _id desc",
				new String[]{sm_id});
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				ShopDetail billing = new ShopDetail();
				billing.setId(cursor.getString(0));
				billing.setSm_id(cursor.getString(1));
				billing.setItem_desc(cursor.getString(2));
				billing.setQty(cursor.getInt(3));
				billing.setPrice(cursor.getDouble(4));
				billing.setSub_total(cursor.getDouble(5));
				billing.setStatus(cursor.getString(6));

				listbilling.add(billing);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return listbilling;
	}
	/**
	 * An empty id inserts and returns the new rowid, or -1 on failure. Any other id updates and
	 * returns the count of rows changed. getId must not be null.
	 */
	public long saveShopDetail(SQLiteDatabase db, ShopDetail billing) {
		ContentValues cv = new ContentValues();
		cv.put("sm_id", billing.getSm_id());
		cv.put("item_desc", billing.getItem_desc());
		cv.put("price", billing.getPrice());
		cv.put("qty", billing.getQty());
		cv.put("status", billing.getStatus());
		cv.put("sub_total", billing.getSub_total());
		long row;
		if (billing.getId().equals("")) {
			row = db.insert("shop_detail", "_id", cv);
		} else {
			cv.put("_id", billing.getId());
			row = db.update("shop_detail", cv, "_id=?", new String[]{billing.getId()});
		}
		return row;
	}
	/**
	 * Same insert-or-update rule and return meaning as saveShopDetail.
	 */
	public long saveShopMaster(SQLiteDatabase db,  ShopMaster billing) {
		ContentValues cv = new ContentValues();
		cv.put("description", billing.getDescription());
		cv.put("total_price", billing.getTotal_price());
		cv.put("status", billing.getStatus());
		cv.put("create_date", billing.getTrans_date());
		long row;
		if (billing.getId().equals("")) {
			row = db.insert("shop_master", "_id", cv);
		} else {
			cv.put("_id", billing.getId());
			row = db.update("shop_master", cv, "_id=?", new String[]{billing.getId()});
		}
		return row;
	}
	public long saveCategory(SQLiteDatabase db, String description,  String id) {
		ContentValues cv = new ContentValues();
		// An id of "0" leaves _id unset so SQLite assigns one.
		if (!id.equals("0")) {
			cv.put("_id", id);
		}
		cv.put("description", description);
		cv.put("status", 1);

		long row;
		row = db.insert("category", "_id", cv);
		// insert fails when the id already exists, so update instead
		if (row == -1) {
			row = db.update("category", cv, "_id=?", new String[]{id});
		}
		return row;
	}

	/**
	 * Removes only the shop_master row and returns the number of rows deleted.
	 */
	public long deleteShopMaster(SQLiteDatabase db, String id)
	{
		String args[]={String.valueOf(id)};
		return db.delete("shop_master", "_id=?", args);

	}
	public long deleteShopDetail(SQLiteDatabase db, String id)
	{
		String args[]={String.valueOf(id)};
		return db.delete("shop_detail", "_id=?", args);

	}
	public void importDB() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//<package name>//databases//<database name>";
				String backupDBPath = "<backup db filename>";
				File backupDB = new File(data, currentDBPath);
				File currentDB = new File(sd, backupDBPath);

				FileChannel src = new FileInputStream(currentDB).getChannel();
				FileChannel dst = new FileOutputStream(backupDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
				Toast.makeText(myContext,
						"Import Successful!",
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {

			Toast.makeText(myContext, "Import Failed!", Toast.LENGTH_SHORT)
					.show();

		}
	}
	/**
	 * Copies the live database file into the ahbillsreminder folder on external storage. If
	 * storage is not writable, nothing happens and no toast is shown.
	 */
	public void exportDB(){
		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "/data/net.brirerel.catatbelanja/databases/shoprec.sqlite";
				File sddir = new File(sd+"/ahbillsreminder");
				if(!sddir.mkdirs()){
					sddir.mkdirs();
				}
				String backupDBPath = "shoprec.sqlite";
				File currentDB = new File(data, currentDBPath);
				File  backupDB= new File(sddir, backupDBPath);

				// Copies src.size() bytes starting at position 0 of the destination. Both channels
				// close even when opening the destination or the transfer throws.
				try (FileChannel src = new FileInputStream(currentDB).getChannel();
						FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
					dst.transferFrom(src, 0, src.size());
				}
				Log.d("TAG", "backupdb succes");
				Toast.makeText(myContext, "Backup Successful!",
						Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
				e.printStackTrace();
				Log.d("TAG", "backupdb fail");
				Toast.makeText(myContext, "Backup Failed!",
						Toast.LENGTH_SHORT).show();

		}
	}

}
