/*
 * Stores received events in the user_received_events table, clears that table, pages rows back in
 * indexInResponse order, and reports the index after the highest stored one. The insert, clear and
 * next-index calls are suspend functions run through CoroutinesRoom.execute, and the paging read
 * uses a DataSource.Factory. The constructor builds the insertion adapter and the delete statement
 * once, and every call reuses them. A single converter turns type, actor and repo into strings on
 * write and back into objects on read, so both sides use the same stored form.
 */
package com.jallevo.db;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.jallevo.entity.Actor;
import com.jallevo.entity.ReceivedEvent;
import com.jallevo.entity.ReceivedEventRepo;
import com.jallevo.entity.ReceivedEventsPersistentConverter;
import com.jallevo.entity.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * 事件
 */
@SuppressWarnings("unchecked")
public final class UserReceivedEventDao_Impl implements UserReceivedEventDao {
  private final RoomDatabase db;

  /**
   * Binds each ReceivedEvent to an INSERT OR REPLACE, so a row that clashes with an existing row
   * on a unique or primary key replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<ReceivedEvent> insertionAdapterOfReceivedEvent;

  private final ReceivedEventsPersistentConverter receivedEventsPersistentConverter = new ReceivedEventsPersistentConverter();

  /**
   * The DELETE is compiled once and lent out through acquire and release, so repeated clears reuse
   * the same statement.
   */
  private final SharedSQLiteStatement preparedStmtOfClearReceivedEvents;

  public UserReceivedEventDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfReceivedEvent = new EntityInsertionAdapter<ReceivedEvent>(__db) {
      @Override
      public String createQuery() {
        // The column order here sets bind indexes 1 to 7 in bind below, for example type is 3 and
        // created_at is 7.
        return "INSERT OR REPLACE INTO `user_received_events` (`indexInResponse`,`id`,`type`,`actor`,`repo`,`is_public`,`created_at`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceivedEvent value) {
        stmt.bindLong(1, value.getIndexInResponse());
        stmt.bindLong(2, value.getId());
        // A null converter result is bound as SQL NULL through bindNull, because bindString does
        // not accept null.
        final String _tmp = receivedEventsPersistentConverter.saveEnumToString(value.getType());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1 = receivedEventsPersistentConverter.storeActorToString(value.getActor());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final String _tmp_2 = receivedEventsPersistentConverter.storeRepoToString(value.getRepo());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_2);
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0, and the reader treats any
        // non-zero value as true.
        final int _tmp_3 = value.isPublic() ? 1 : 0;
        stmt.bindLong(6, _tmp_3);
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedAt());
        }
      }
    };
    this.preparedStmtOfClearReceivedEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM user_received_events";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final List<ReceivedEvent> receivedEvents,
      Continuation<? super Unit> continuation) {
    // All rows go into one transaction: if any insert throws, endTransaction runs without
    // setTransactionSuccessful and the whole list is rolled back.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          insertionAdapterOfReceivedEvent.insert(receivedEvents);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearReceivedEvents(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction starts and released in the finally
        // block after endTransaction, so it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = preparedStmtOfClearReceivedEvents.acquire();
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
          preparedStmtOfClearReceivedEvents.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public DataSource.Factory<Integer, ReceivedEvent> queryEvents() {
    final String _sql = "SELECT * FROM user_received_events ORDER BY indexInResponse ASC";
    // The query has no bind arguments; it is acquired once when the factory is built, and every
    // DataSource the factory creates uses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, ReceivedEvent>() {
      @Override
      public LimitOffsetDataSource<ReceivedEvent> create() {
        // The table name passed here lets the source be invalidated when user_received_events
        // changes, so paged lists reload after an insert or a clear.
        return new LimitOffsetDataSource<ReceivedEvent>(db, _statement, false, "user_received_events") {
          @Override
          protected List<ReceivedEvent> convertRows(Cursor cursor) {
            // Column positions are looked up by name for each page, so the code does not depend on
            // the column order of SELECT *.
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfActor = CursorUtil.getColumnIndexOrThrow(cursor, "actor");
            final int _cursorIndexOfRepo = CursorUtil.getColumnIndexOrThrow(cursor, "repo");
            final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(cursor, "is_public");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
            final List<ReceivedEvent> _result = new ArrayList<ReceivedEvent>(cursor.getCount());
            while(cursor.moveToNext()) {
              final ReceivedEvent _item;
              final long _tmpId;
              _tmpId = cursor.getLong(_cursorIndexOfId);
              final Type _tmpType;
              final String _tmp;
              _tmp = cursor.getString(_cursorIndexOfType);
              _tmpType = receivedEventsPersistentConverter.restoreEnum(_tmp);
              final Actor _tmpActor;
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfActor);
              _tmpActor = receivedEventsPersistentConverter.storeStringToActor(_tmp_1);
              final ReceivedEventRepo _tmpRepo;
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfRepo);
              _tmpRepo = receivedEventsPersistentConverter.storeStringToRepo(_tmp_2);
              final boolean _tmpIsPublic;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfIsPublic);
              _tmpIsPublic = _tmp_3 != 0;
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              // indexInResponse is not a constructor argument, so it is set after construction;
              // without that line each item would keep the entity's default index.
              _item = new ReceivedEvent(_tmpId,_tmpType,_tmpActor,_tmpRepo,_tmpIsPublic,_tmpCreatedAt);
              final int _tmpIndexInResponse;
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              _item.setIndexInResponse(_tmpIndexInResponse);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public Object getNextIndexInReceivedEvents(Continuation<? super Integer> continuation) {
    // MAX over an empty table is NULL and NULL + 1 stays NULL; stored indexes 0 to 4 give 5.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM user_received_events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(db, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            // The NULL check is needed because getInt would read NULL as 0, which would make an
            // empty table look like its next index is 0.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query is released in finally, so both happen on every
          // call, even when the read throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
