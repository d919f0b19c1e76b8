/*
 * Adapts an android.widget.Filter to cursor-backed data by handing each step to a
 * CursorFilterDelegate. performFiltering asks the delegate for a cursor that matches the typed
 * text, and publishResults passes that cursor back through swapCursor.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter
{
  public interface CursorFilterDelegate
  {
    void swapCursor(Cursor c);

    Cursor getCursor();

    CharSequence toDisplayString(Cursor cursor);

    Cursor queryCursor(CharSequence constraint);
  }

  public CursorFilterDelegate delegate;
  
  public CursorFilter(CursorFilterDelegate delegate)
  {
    this.delegate = delegate;
  }
  
  @Override
  public CharSequence convertResultToString(Object resultValue)
  {
    return delegate.toDisplayString((Cursor) resultValue);
  }

  @Override
  public FilterResults performFiltering(CharSequence constraint)
  {
      // Filter runs this on a worker thread, so queryCursor may do blocking database work; a null
      // cursor becomes an empty result with count 0.
      Cursor cursor = delegate.queryCursor(constraint);
      FilterResults results = new FilterResults();
      if (cursor != null)
      {
        results.count = cursor.getCount();
        results.values = cursor;
      }
      else
      {
        results.count = 0;
        results.values = null;
      }
      return results;
  }

  @Override
  public void publishResults(CharSequence constraint, FilterResults results)
  {
    Cursor oldCursor = delegate.getCursor();
    // A null result, or the same cursor instance, skips the swap, so the current cursor stays
    // shown.
    if (results.values != null && results.values != oldCursor)
    {
      delegate.swapCursor((Cursor) results.values);
    }
  }
}
