/*
 * Stores and reads rows of the categorias table as Categoria values through a RoomDatabase. Writes
 * go through two statement adapters built once in the constructor, and each write runs in its own
 * transaction on a coroutine. Reads are either Flows that re-run their SELECT whenever categorias
 * changes, or a single cancellable count. Both list queries share one row-mapping helper, so their
 * SELECT * column set must stay in step with the Categoria constructor that helper calls.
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
public final class CategoriaDao_Impl implements CategoriaDao {
  // Shared by both adapters and every query; all work on this DAO goes through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Categoria> __insertionAdapterOfCategoria;

  private final EntityDeletionOrUpdateAdapter<Categoria> __updateAdapterOfCategoria;

  public CategoriaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for each insert. nullif writes an id of 0 as NULL, so SQLite assigns a
    // fresh key; any other id replaces the row that already holds it.
    this.__insertionAdapterOfCategoria = new EntityInsertionAdapter<Categoria>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `categorias` (`id`,`nome`,`ordem`,`ativo`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Categoria entity) {
        // Positions follow the column list above: 1 id, 2 nome, 3 ordem, 4 ativo.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getNome());
        statement.bindLong(3, entity.getOrdem());
        // ativo is stored as an integer, true as 1 and false as 0, which is what the ativo = 1
        // filter in observarAtivas matches.
        final int _tmp = entity.getAtivo() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    // Updates the row whose id equals the entity's id; if no row has that id, nothing changes and
    // no error is raised.
    this.__updateAdapterOfCategoria = new EntityDeletionOrUpdateAdapter<Categoria>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `categorias` SET `id` = ?,`nome` = ?,`ordem` = ?,`ativo` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Categoria entity) {
        // id is bound twice: position 1 sets the column and position 5 selects the row in WHERE,
        // so the key itself never changes here.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getNome());
        statement.bindLong(3, entity.getOrdem());
        final int _tmp = entity.getAtivo() ? 1 : 0;
        statement.bindLong(4, _tmp);
        statement.bindLong(5, entity.getId());
      }
    };
  }

  @Override
  public Object inserir(final Categoria categoria, final Continuation<? super Long> $completion) {
    // The true flag runs the work as a transactional write. The explicit begin, the success mark
    // and the end in finally mean an exception leaves the table as it was.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the SQLite row id of the written row, for example the newly assigned key when
          // the Categoria came in with id 0.
          final Long _result = __insertionAdapterOfCategoria.insertAndReturnId(categoria);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object atualizar(final Categoria categoria, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfCategoria.handle(categoria);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Categoria>> observarAtivas() {
    // Only rows with ativo = 1, sorted by ordem and then, among equal ordem values, by nome.
    final String _sql = "SELECT * FROM categorias WHERE ativo = 1 ORDER BY ordem, nome";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs the query each time categorias is invalidated. The statement is reused across runs,
    // and the cursor is closed after each one.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"categorias"}, new Callable<List<Categoria>>() {
      @Override
      @NonNull
      public List<Categoria> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __lerCategorias(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared statement is released only when this callable is finalized, since every new
        // emission needs it.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<Categoria>> observarTodas() {
    // Same as observarAtivas but without the ativo filter, so inactive categories are included.
    final String _sql = "SELECT * FROM categorias ORDER BY ordem, nome";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"categorias"}, new Callable<List<Categoria>>() {
      @Override
      @NonNull
      public List<Categoria> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __lerCategorias(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object quantidade(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM categorias";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets the count be aborted when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement serves one run only, so it is released right after the cursor is
          // closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lê as linhas de SELECT * FROM categorias, procurando cada coluna pelo nome.
  private List<Categoria> __lerCategorias(@NonNull final Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
    final int _cursorIndexOfOrdem = CursorUtil.getColumnIndexOrThrow(_cursor, "ordem");
    final int _cursorIndexOfAtivo = CursorUtil.getColumnIndexOrThrow(_cursor, "ativo");
    // Presized to the row count; an empty cursor gives an empty list, never null.
    final List<Categoria> _result = new ArrayList<Categoria>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Categoria _item;
      final long _tmpId;
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      final String _tmpNome;
      _tmpNome = _cursor.getString(_cursorIndexOfNome);
      final int _tmpOrdem;
      _tmpOrdem = _cursor.getInt(_cursorIndexOfOrdem);
      final boolean _tmpAtivo;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfAtivo);
      // Any nonzero ativo counts as true, matching the 1/0 written by the adapters.
      _tmpAtivo = _tmp != 0;
      _item = new Categoria(_tmpId,_tmpNome,_tmpOrdem,_tmpAtivo);
      _result.add(_item);
    }
    return _result;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: every column is a long, int, string or a boolean stored as an
    // integer.
    return Collections.emptyList();
  }
}
