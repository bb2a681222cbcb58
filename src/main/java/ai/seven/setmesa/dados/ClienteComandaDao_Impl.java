/*
 * Stores, edits, deletes and reads rows of the clientes_comanda table, which hold ClienteComanda
 * values tied to a comanda through comandaId. Insert, update and delete each use an adapter built
 * once in the constructor, and each runs in its own transaction on a coroutine. Reads select one
 * comanda's clients sorted by ordem. They come either as a Flow that re-runs on any change to
 * clientes_comanda or as a single cancellable query, and both map rows through the same helper.
 */
package ai.seven.setmesa.dados;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClienteComandaDao_Impl implements ClienteComandaDao {
  // Shared by the three adapters and both queries.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ClienteComanda> __insertionAdapterOfClienteComanda;

  private final EntityDeletionOrUpdateAdapter<ClienteComanda> __deletionAdapterOfClienteComanda;

  private final EntityDeletionOrUpdateAdapter<ClienteComanda> __updateAdapterOfClienteComanda;

  public ClienteComandaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // nullif turns an id of 0 into NULL, so SQLite picks a new key. A nonzero id that already
    // exists has its row replaced with the new comandaId, nome and ordem.
    this.__insertionAdapterOfClienteComanda = new EntityInsertionAdapter<ClienteComanda>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `clientes_comanda` (`id`,`comandaId`,`nome`,`ordem`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ClienteComanda entity) {
        // Bind positions follow the column order id, comandaId, nome, ordem.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getComandaId());
        statement.bindString(3, entity.getNome());
        statement.bindLong(4, entity.getOrdem());
      }
    };
    // Deletion matches by id alone. The other fields of the entity passed in are ignored, and an
    // id with no row deletes nothing.
    this.__deletionAdapterOfClienteComanda = new EntityDeletionOrUpdateAdapter<ClienteComanda>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `clientes_comanda` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ClienteComanda entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfClienteComanda = new EntityDeletionOrUpdateAdapter<ClienteComanda>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `clientes_comanda` SET `id` = ?,`comandaId` = ?,`nome` = ?,`ordem` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ClienteComanda entity) {
        // Position 1 rewrites id with the same value that position 5 matches. The row keeps its
        // key, while comandaId, nome and ordem are overwritten.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getComandaId());
        statement.bindString(3, entity.getNome());
        statement.bindLong(4, entity.getOrdem());
        statement.bindLong(5, entity.getId());
      }
    };
  }

  @Override
  public Object inserir(final ClienteComanda cliente, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Yields the row id of the written row, for instance the newly assigned key when
          // cliente.id was 0.
          final Long _result = __insertionAdapterOfClienteComanda.insertAndReturnId(cliente);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object remover(final ClienteComanda cliente, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs inside the transaction begun above. A failure skips setTransactionSuccessful, so
          // endTransaction rolls the delete back.
          __deletionAdapterOfClienteComanda.handle(cliente);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object atualizar(final ClienteComanda cliente,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A cliente whose id matches no row leaves the table untouched without throwing.
          __updateAdapterOfClienteComanda.handle(cliente);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<ClienteComanda>> observarDaComanda(final long comandaId) {
    // Same query text as daComanda: the comanda's clients in ascending ordem.
    final String _sql = "SELECT * FROM clientes_comanda WHERE comandaId = ? ORDER BY ordem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // comandaId is bound once, when the Flow is created, and stays bound for every later emission.
    _statement.bindLong(_argIndex, comandaId);
    // Re-queries whenever clientes_comanda is invalidated, even by changes to other comandas'
    // rows, and emits the full list again each time.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"clientes_comanda"}, new Callable<List<ClienteComanda>>() {
      @Override
      @NonNull
      public List<ClienteComanda> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __lerClientes(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only on finalization, because each emission reruns this same statement.
        _statement.release();
      }
    });
  }

  @Override
  public Object daComanda(final long comandaId,
      final Continuation<? super List<ClienteComanda>> $completion) {
    final String _sql = "SELECT * FROM clientes_comanda WHERE comandaId = ? ORDER BY ordem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comandaId);
    // Cancelling the calling coroutine cancels the query through this signal.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ClienteComanda>>() {
      @Override
      @NonNull
      public List<ClienteComanda> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          return __lerClientes(_cursor);
        } finally {
          _cursor.close();
          // One-shot statement, so it is released as soon as the rows are read.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lê as linhas de SELECT * FROM clientes_comanda, procurando cada coluna pelo nome.
  private List<ClienteComanda> __lerClientes(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
    final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
    final int _cursorIndexOfOrdem = CursorUtil.getColumnIndexOrThrow(_cursor, "ordem");
    // An empty cursor yields an empty list, so a comanda with no clients gives an empty list
    // rather than null.
    final List<ClienteComanda> _result = new ArrayList<ClienteComanda>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final ClienteComanda _item;
      final long _tmpId;
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      final long _tmpComandaId;
      _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
      final String _tmpNome;
      _tmpNome = _cursor.getString(_cursorIndexOfNome);
      final int _tmpOrdem;
      _tmpOrdem = _cursor.getInt(_cursorIndexOfOrdem);
      // Constructor arguments follow id, comandaId, nome, ordem; a new column in the table would
      // also have to be read here.
      _item = new ClienteComanda(_tmpId,_tmpComandaId,_tmpNome,_tmpOrdem);
      _result.add(_item);
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters: all columns are plain integers or text.
    return Collections.emptyList();
  }
}
