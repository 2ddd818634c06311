/*
 * Keeps the security question and answer in an SQLite database that starts as a copy of a bundled
 * asset. The first getInstance call builds the one cached helper from the application context. Its
 * constructor copies the asset into the app's database path if no file is there yet, then opens
 * the database into the static mDB that every query method uses. saveQuestionAndAnswer appends a
 * row, getQuestion reads back the last row the query returns, and clear deletes all rows.
 */
package security.pro.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class QuestionDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "QuestionDBHelper";
	private static final String DB_NAME = "pwd.sqlite";
	private static final int DB_VERSION_CODE = 1;
	private static QuestionDBHelper mHelper;
	private static SQLiteDatabase mDB;

	static class QuestionDB {
		public static final String TABLE_NAME = "question";
		public static final String ID = "id";
		public static final String QUESTION = "question";
		public static final String ANSWER = "answer";
	}

	private Context mContext;

	public QuestionDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
		// The copy must come first so that getWritableDatabase opens the bundled file instead of
		// creating an empty one through onCreate.
		makeSureDbExist();
		mDB = getWritableDatabase();
	}

	private QuestionDBHelper(Context context) {
		this(context, DB_NAME, null, DB_VERSION_CODE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The copied asset is already at version 1, so this runs only when the copy failed.
		db.execSQL("CREATE TABLE question (id INTEGER PRIMARY KEY AUTOINCREMENT, question TEXT, answer TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public static QuestionDBHelper getInstance(Context context) {
		if (mHelper == null) {
			// The application context is kept instead of the caller's, so the cached helper does
			// not hold on to an activity.
			mHelper = new QuestionDBHelper(context.getApplicationContext());
		}
		return mHelper;
	}

	private void makeSureDbExist() {
		File dbPath = mContext.getDatabasePath(DB_NAME);
		// Creates the databases directory before the file is written, since it may not exist yet
		// on a fresh install.
		dbPath.getParentFile().mkdirs();
		boolean exists = dbPath.exists();
		if (!exists) {
			try (InputStream is = mContext.getAssets().open(DB_NAME);
					FileOutputStream out = new FileOutputStream(dbPath)) {
				byte[] buffer = new byte[4096];

				while (true) {
					// Copies in 4096-byte chunks; read returns -1 at the end of the stream, which
					// ends the loop.
					int size = is.read(buffer);

					if (size != -1) {
						out.write(buffer, 0, size);
					} else {
						break;
					}
				}
				out.flush();

			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy must not pass for the database next time.
				dbPath.delete();
			}
		}
	}

	public void saveQuestionAndAnswer(String qusetion, String answer) {
		ContentValues values = new ContentValues();
		values.put(QuestionDB.QUESTION, qusetion);
		values.put(QuestionDB.ANSWER, answer);
		// Older rows are not removed, so getQuestion returns this pair only if it is the last row
		// read; clear empties the table beforehand.
		mDB.insert(QuestionDB.TABLE_NAME, null, values);
	}

	public String[] getQuestion() {
		Cursor cursor = null;
		String[] strings = new String[2];
		try {
			String sql = "select * from  question";
			cursor = mDB.rawQuery(sql, null);
			if (cursor != null) {
				// Each row overwrites the pair, so the result is the last row returned. With no
				// rows both entries stay null; an exception is printed, and whatever was read
				// before it is returned.
				while (cursor.moveToNext()) {
					strings[0] = cursor.getString(cursor.getColumnIndexOrThrow(QuestionDB.QUESTION));
					strings[1] = cursor.getString(cursor.getColumnIndexOrThrow(QuestionDB.ANSWER));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null){
				cursor.close();
			}
		}
		return strings;
	}

	public void clear() {
		mDB.delete(QuestionDB.TABLE_NAME, null, null);
	}
}
