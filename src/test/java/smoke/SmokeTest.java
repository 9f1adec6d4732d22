package smoke;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.junit.Assert.*;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void boots() throws Exception {
    assertEquals("网页浏览器", RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources().getIdentifier("app_name","string","com.drararia.browser")));
    android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.create(null);
    db.execSQL("create table t(a)");
  }
}
