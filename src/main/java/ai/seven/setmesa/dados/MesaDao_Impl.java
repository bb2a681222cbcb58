/*
 * Reads and writes the `mesas` table and builds a floor view that joins each active table with its
 * open order and that order's running total. Inserts go through a prepared INSERT OR ABORT that
 * lets the database pick the key when the id is 0. Updates match on id. Every write runs in its
 * own transaction on a coroutine. `observarAtivas` and `observarSalao` return Flows that re-query
 * when the tables they read change, while `quantidade` counts rows once. The fields are built in
 * the constructor and shared by all calls.
 */
package ai.seven.setmesa.dados;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
public final class MesaDao_Impl implements MesaDao {
  private final RoomDatabase db;

  // Shared by `inserir` and `inserirVarias`.
  private final EntityInsertionAdapter<Mesa> __insertionAdapterOfMesa;

  // Used by `atualizar`; the row to change is located by the entity's id.
  private final EntityDeletionOrUpdateAdapter<Mesa> __updateAdapterOfMesa;

  public MesaDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfMesa = new EntityInsertionAdapter<Mesa>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // `nullif(?, 0)` turns an id of 0 into NULL so the database chooses the key; `Mesa(0,
        // ...)` gets a new id while `Mesa(5, ...)` is stored as 5, and OR ABORT makes a clash
        // throw instead of replacing.
        return "INSERT OR ABORT INTO `mesas` (`id`,`nome`,`ordem`,`ativo`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Mesa entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getNome());
        statement.bindLong(3, entity.getOrdem());
        final int _tmp = entity.getAtivo() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfMesa = new EntityDeletionOrUpdateAdapter<Mesa>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The id is bound twice, as the new value in position 1 and as the match in position 5;
        // when no row has that id nothing changes and no error is raised.
        return "UPDATE OR ABORT `mesas` SET `id` = ?,`nome` = ?,`ordem` = ?,`ativo` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Mesa entity) {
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
  public Object inserir(final Mesa mesa, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        db.beginTransaction();
        try {
          // Returns the rowid of the new row, which is how callers learn the id chosen for a
          // `Mesa` inserted with id 0.
          final Long _result = __insertionAdapterOfMesa.insertAndReturnId(mesa);
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object inserirVarias(final List<Mesa> mesas,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // All rows go in under one transaction, so if any insert aborts, the exception skips
          // `setTransactionSuccessful` and none of the batch is kept.
          __insertionAdapterOfMesa.insert(mesas);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object atualizar(final Mesa mesa, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        db.beginTransaction();
        try {
          // The count of updated rows returned by `handle` is discarded.
          __updateAdapterOfMesa.handle(mesa);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Mesa>> observarAtivas() {
    // Inactive tables are filtered out, and ties on `ordem` are broken by `id` so the list order
    // stays stable between emissions.
    final String _sql = "SELECT * FROM mesas WHERE ativo = 1 ORDER BY ordem, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(db, false, new String[] {"mesas"}, new Callable<List<Mesa>>() {
      @Override
      @NonNull
      public List<Mesa> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfOrdem = CursorUtil.getColumnIndexOrThrow(_cursor, "ordem");
          final int _cursorIndexOfAtivo = CursorUtil.getColumnIndexOrThrow(_cursor, "ativo");
          // Sized from the row count to avoid growing the list while reading.
          final List<Mesa> _result = new ArrayList<Mesa>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Mesa _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final int _tmpOrdem;
            _tmpOrdem = _cursor.getInt(_cursorIndexOfOrdem);
            final boolean _tmpAtivo;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAtivo);
            _tmpAtivo = _tmp != 0;
            _item = new Mesa(_tmpId,_tmpNome,_tmpOrdem,_tmpAtivo);
            _result.add(_item);
          }
          return _result;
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
    final String _sql = "SELECT COUNT(*) FROM mesas";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, _cancellationSignal);
        try {
          final Integer _result;
          // `COUNT(*)` yields one row even on an empty table, giving 0; the else branch is only a
          // fallback.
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
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MesaComStatus>> observarSalao() {
    // The LEFT JOIN keeps tables with no open MESA order, whose order fields come back NULL; the
    // subquery sums price times quantity of ATIVO items, so items of 2×1500 and 1×800 give 3800,
    // and IFNULL turns "no items" into 0. A table with two open MESA orders would appear twice.
    final String _sql = "\n"
            + "        SELECT m.id AS id, m.nome AS nome, m.ordem AS ordem,\n"
            + "               c.id AS comandaId, c.abertaEm AS abertaEm,\n"
            + "               IFNULL((SELECT SUM(ip.precoUnitCentavos * ip.quantidade)\n"
            + "                       FROM itens_pedido ip\n"
            + "                       WHERE ip.comandaId = c.id AND ip.status = 'ATIVO'), 0) AS totalCentavos\n"
            + "        FROM mesas m\n"
            + "        LEFT JOIN comandas c ON c.mesaId = m.id AND c.status = 'ABERTA' AND c.tipo = 'MESA'\n"
            + "        WHERE m.ativo = 1\n"
            + "        ORDER BY m.ordem, m.id\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // All three tables are watched because the query reads all three, so adding an item or closing
    // an order also refreshes the floor view.
    return CoroutinesRoom.createFlow(db, false, new String[] {"itens_pedido","mesas","comandas"}, new Callable<List<MesaComStatus>>() {
      @Override
      @NonNull
      public List<MesaComStatus> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final List<MesaComStatus> _result = new ArrayList<MesaComStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MesaComStatus _item;
            final long _tmpId;
            // Columns are read by position, relying on the fixed order of the aliases in the
            // SELECT.
            _tmpId = _cursor.getLong(0);
            final String _tmpNome;
            _tmpNome = _cursor.getString(1);
            final int _tmpOrdem;
            _tmpOrdem = _cursor.getInt(2);
            final Long _tmpComandaId;
            // NULL here means the LEFT JOIN found no open order for this table, so both order
            // fields stay null.
            if (_cursor.isNull(3)) {
              _tmpComandaId = null;
            } else {
              _tmpComandaId = _cursor.getLong(3);
            }
            final Long _tmpAbertaEm;
            if (_cursor.isNull(4)) {
              _tmpAbertaEm = null;
            } else {
              _tmpAbertaEm = _cursor.getLong(4);
            }
            final long _tmpTotalCentavos;
            // Never NULL thanks to IFNULL, so a plain long is safe here.
            _tmpTotalCentavos = _cursor.getLong(5);
            _item = new MesaComStatus(_tmpId,_tmpNome,_tmpOrdem,_tmpComandaId,_tmpAbertaEm,_tmpTotalCentavos);
            _result.add(_item);
          }
          return _result;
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

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because every mapped field is a primitive, a String or a nullable Long.
    return Collections.emptyList();
  }
}
