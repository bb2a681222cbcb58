/*
 * Stores print jobs as rows of the trabalhos_impressao table and reads them back as
 * TrabalhoImpressao objects for a retry queue driven by the status and proximaTentativaEm columns.
 * Writes go through an insertion adapter, an update adapter and three shared statements, all built
 * once in the constructor on the same RoomDatabase, and each write runs in its own transaction
 * through CoroutinesRoom.execute. prontosParaTentar hands out at most five due PENDENTE rows,
 * cancelar closes one row, tentarTodosAgora makes every pending row due at once, and limparAntigos
 * deletes closed rows past a cutoff. The two Flow methods re-run their query whenever Room reports
 * a write to the table, so callers see the queue change without polling.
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
import androidx.room.SharedSQLiteStatement;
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
public final class TrabalhoImpressaoDao_Impl implements TrabalhoImpressaoDao {
  // Database that every adapter and statement is bound to; all transactions begin and end on it.
  private final RoomDatabase __db;

  // Built once and reused for every inserir call; it owns the INSERT statement text and the column
  // binding order.
  private final EntityInsertionAdapter<TrabalhoImpressao> __insertionAdapterOfTrabalhoImpressao;

  // Used only by atualizar; it matches rows by primary key, so an entity whose id is not in the
  // table changes nothing.
  private final EntityDeletionOrUpdateAdapter<TrabalhoImpressao> __updateAdapterOfTrabalhoImpressao;

  // Shared statements are compiled lazily and reused; each use must acquire and then release them,
  // or later callers fall back to compiling a fresh copy each time.
  private final SharedSQLiteStatement __preparedStmtOfCancelar;

  private final SharedSQLiteStatement __preparedStmtOfTentarTodosAgora;

  private final SharedSQLiteStatement __preparedStmtOfLimparAntigos;

  public TrabalhoImpressaoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrabalhoImpressao = new EntityInsertionAdapter<TrabalhoImpressao>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid; for example id
        // 0 yields a new id, while id 7 is inserted as 7 and, with OR ABORT, a second row with id
        // 7 fails with a constraint error.
        return "INSERT OR ABORT INTO `trabalhos_impressao` (`id`,`comandaId`,`destino`,`titulo`,`dados`,`criadoEm`,`tentativas`,`ultimoErro`,`status`,`concluidoEm`,`proximaTentativaEm`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      // Binding positions 1 to 11 must follow the column list in createQuery exactly; reordering
      // either one silently stores values in the wrong columns.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrabalhoImpressao entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getComandaId());
        statement.bindString(3, entity.getDestino());
        statement.bindString(4, entity.getTitulo());
        statement.bindBlob(5, entity.getDados());
        statement.bindLong(6, entity.getCriadoEm());
        statement.bindLong(7, entity.getTentativas());
        statement.bindString(8, entity.getUltimoErro());
        statement.bindString(9, entity.getStatus());
        statement.bindLong(10, entity.getConcluidoEm());
        statement.bindLong(11, entity.getProximaTentativaEm());
      }
    };
    this.__updateAdapterOfTrabalhoImpressao = new EntityDeletionOrUpdateAdapter<TrabalhoImpressao>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Every column is rewritten from the entity, so a caller updating one field must pass an
        // object that carries the current values of all the others.
        return "UPDATE OR ABORT `trabalhos_impressao` SET `id` = ?,`comandaId` = ?,`destino` = ?,`titulo` = ?,`dados` = ?,`criadoEm` = ?,`tentativas` = ?,`ultimoErro` = ?,`status` = ?,`concluidoEm` = ?,`proximaTentativaEm` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TrabalhoImpressao entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getComandaId());
        statement.bindString(3, entity.getDestino());
        statement.bindString(4, entity.getTitulo());
        statement.bindBlob(5, entity.getDados());
        statement.bindLong(6, entity.getCriadoEm());
        statement.bindLong(7, entity.getTentativas());
        statement.bindString(8, entity.getUltimoErro());
        statement.bindString(9, entity.getStatus());
        statement.bindLong(10, entity.getConcluidoEm());
        statement.bindLong(11, entity.getProximaTentativaEm());
        // Parameter 12 is the WHERE id, bound from the same getter as the SET id, so the key
        // itself never changes through this update.
        statement.bindLong(12, entity.getId());
      }
    };
    this.__preparedStmtOfCancelar = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Marks the job CANCELADO whatever its current status, and stamps concluidoEm so
        // limparAntigos can later remove it.
        final String _query = "UPDATE trabalhos_impressao SET status = 'CANCELADO', concluidoEm = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfTentarTodosAgora = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Setting proximaTentativaEm to 0 makes each pending row satisfy proximaTentativaEm <=
        // agora for any non-negative agora; tentativas is left as is, so attempt counts survive
        // the reset.
        final String _query = "UPDATE trabalhos_impressao SET proximaTentativaEm = 0, ultimoErro = '' WHERE status = 'PENDENTE'";
        return _query;
      }
    };
    this.__preparedStmtOfLimparAntigos = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // PENDENTE rows are never deleted; for other rows the comparison is strict, so with a
        // cutoff of 1000 a row finished at 999 is removed and one finished at 1000 stays.
        final String _query = "DELETE FROM trabalhos_impressao WHERE status <> 'PENDENTE' AND concluidoEm < ?";
        return _query;
      }
    };
  }

  // Returns the rowid that SQLite assigned, which is the caller's only way to learn the id when it
  // passed 0.
  @Override
  public Object inserir(final TrabalhoImpressao t, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // Opening the transaction here makes the insert atomic with Room's invalidation tracking,
        // so the Flow queries are notified only after commit.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTrabalhoImpressao.insertAndReturnId(t);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Runs the keyed UPDATE in a transaction; handle reports how many rows changed, but that count
  // is discarded here.
  @Override
  public Object atualizar(final TrabalhoImpressao t, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfTrabalhoImpressao.handle(t);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // quando is the time written into concluidoEm; the row is chosen by id alone, so an unknown id
  // updates nothing and raises no error.
  @Override
  public Object cancelar(final long id, final long quando,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Parameters are bound before the transaction opens; release sits in the outer finally so
        // the statement goes back to the pool even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfCancelar.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, quando);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfCancelar.release(_stmt);
        }
      }
    }, $completion);
  }

  // Affects every PENDENTE row in one statement and takes no arguments, so nothing is bound before
  // executing.
  @Override
  public Object tentarTodosAgora(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfTentarTodosAgora.acquire();
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfTentarTodosAgora.release(_stmt);
        }
      }
    }, $completion);
  }

  // antesDe is compared against concluidoEm; passing a cutoff in a different time unit from the
  // one used for concluidoEm would delete too much or nothing.
  @Override
  public Object limparAntigos(final long antesDe, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfLimparAntigos.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, antesDe);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfLimparAntigos.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns up to five PENDENTE jobs whose retry time has passed, oldest criadoEm first; with
  // agora = 500, rows due at 0, 300 and 500 qualify and one due at 501 does not.
  @Override
  public Object prontosParaTentar(final long agora, final Continuation<? super List<TrabalhoImpressao>> $completion) {
    final String _sql = "\n"
            + "        SELECT * FROM trabalhos_impressao\n"
            + "        WHERE status = 'PENDENTE' AND proximaTentativaEm <= ?\n"
            + "        ORDER BY criadoEm LIMIT 5\n"
            + "        ";
    // The query object comes from a pool with one parameter slot and is returned to it in the
    // finally block after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, agora);
    // Read-only call outside a transaction; the cancellation signal lets a cancelled coroutine
    // abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TrabalhoImpressao>>() {
      @Override
      @NonNull
      public List<TrabalhoImpressao> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Column positions are looked up by name once per query, so SELECT * keeps working if
          // the table's column order differs from the entity's.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
          final int _cursorIndexOfDestino = CursorUtil.getColumnIndexOrThrow(_cursor, "destino");
          final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
          final int _cursorIndexOfDados = CursorUtil.getColumnIndexOrThrow(_cursor, "dados");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimoErro = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimoErro");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfConcluidoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "concluidoEm");
          final int _cursorIndexOfProximaTentativaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "proximaTentativaEm");
          // Sized from the cursor count, which the LIMIT keeps at five or fewer.
          final List<TrabalhoImpressao> _result = new ArrayList<TrabalhoImpressao>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrabalhoImpressao _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final String _tmpDestino;
            _tmpDestino = _cursor.getString(_cursorIndexOfDestino);
            final String _tmpTitulo;
            _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
            final byte[] _tmpDados;
            _tmpDados = _cursor.getBlob(_cursorIndexOfDados);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final int _tmpTentativas;
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final String _tmpUltimoErro;
            _tmpUltimoErro = _cursor.getString(_cursorIndexOfUltimoErro);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpConcluidoEm;
            _tmpConcluidoEm = _cursor.getLong(_cursorIndexOfConcluidoEm);
            final long _tmpProximaTentativaEm;
            _tmpProximaTentativaEm = _cursor.getLong(_cursorIndexOfProximaTentativaEm);
            // Arguments follow the TrabalhoImpressao constructor's parameter order, which differs
            // from nothing in the table only by name; swapping two long fields here would compile
            // and corrupt data.
            _item = new TrabalhoImpressao(_tmpId,_tmpComandaId,_tmpDestino,_tmpTitulo,_tmpDados,_tmpCriadoEm,_tmpTentativas,_tmpUltimoErro,_tmpStatus,_tmpConcluidoEm,_tmpProximaTentativaEm);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Emits the full list of PENDENTE jobs oldest first, then emits again after each committed write
  // to trabalhos_impressao, including writes that do not change the result.
  @Override
  public Flow<List<TrabalhoImpressao>> observarPendentes() {
    final String _sql = "SELECT * FROM trabalhos_impressao WHERE status = 'PENDENTE' ORDER BY criadoEm";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array is what Room watches for invalidation; a query reading another table
    // would also need that table listed here.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trabalhos_impressao"}, new Callable<List<TrabalhoImpressao>>() {
      @Override
      @NonNull
      public List<TrabalhoImpressao> call() throws Exception {
        // No cancellation signal is passed because the Flow collector's lifetime controls when
        // re-queries stop.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
          final int _cursorIndexOfDestino = CursorUtil.getColumnIndexOrThrow(_cursor, "destino");
          final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
          final int _cursorIndexOfDados = CursorUtil.getColumnIndexOrThrow(_cursor, "dados");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimoErro = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimoErro");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfConcluidoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "concluidoEm");
          final int _cursorIndexOfProximaTentativaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "proximaTentativaEm");
          final List<TrabalhoImpressao> _result = new ArrayList<TrabalhoImpressao>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TrabalhoImpressao _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final String _tmpDestino;
            _tmpDestino = _cursor.getString(_cursorIndexOfDestino);
            final String _tmpTitulo;
            _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
            final byte[] _tmpDados;
            _tmpDados = _cursor.getBlob(_cursorIndexOfDados);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final int _tmpTentativas;
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final String _tmpUltimoErro;
            _tmpUltimoErro = _cursor.getString(_cursorIndexOfUltimoErro);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpConcluidoEm;
            _tmpConcluidoEm = _cursor.getLong(_cursorIndexOfConcluidoEm);
            final long _tmpProximaTentativaEm;
            _tmpProximaTentativaEm = _cursor.getLong(_cursorIndexOfProximaTentativaEm);
            _item = new TrabalhoImpressao(_tmpId,_tmpComandaId,_tmpDestino,_tmpTitulo,_tmpDados,_tmpCriadoEm,_tmpTentativas,_tmpUltimoErro,_tmpStatus,_tmpConcluidoEm,_tmpProximaTentativaEm);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object is reused for every re-run of the Flow, so it cannot be released
      // after one run and is returned to the pool only when the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the number of PENDENTE rows and re-counts after every write to the table.
  @Override
  public Flow<Integer> observarQuantosPendentes() {
    final String _sql = "SELECT COUNT(*) FROM trabalhos_impressao WHERE status = 'PENDENTE'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"trabalhos_impressao"}, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) always yields one row, so the 0 fallback only covers a cursor that
          // unexpectedly comes back empty.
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
        }
      }

      // Released here rather than after each query for the same reason as in observarPendentes.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Looks up a single job by primary key and resolves to null when no row has that id.
  @Override
  public Object porId(final long id, final Continuation<? super TrabalhoImpressao> $completion) {
    final String _sql = "SELECT * FROM trabalhos_impressao WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TrabalhoImpressao>() {
      @Override
      @Nullable
      public TrabalhoImpressao call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
          final int _cursorIndexOfDestino = CursorUtil.getColumnIndexOrThrow(_cursor, "destino");
          final int _cursorIndexOfTitulo = CursorUtil.getColumnIndexOrThrow(_cursor, "titulo");
          final int _cursorIndexOfDados = CursorUtil.getColumnIndexOrThrow(_cursor, "dados");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfTentativas = CursorUtil.getColumnIndexOrThrow(_cursor, "tentativas");
          final int _cursorIndexOfUltimoErro = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimoErro");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfConcluidoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "concluidoEm");
          final int _cursorIndexOfProximaTentativaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "proximaTentativaEm");
          final TrabalhoImpressao _result;
          // Only the first row is read; since id is the primary key there is at most one.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final String _tmpDestino;
            _tmpDestino = _cursor.getString(_cursorIndexOfDestino);
            final String _tmpTitulo;
            _tmpTitulo = _cursor.getString(_cursorIndexOfTitulo);
            final byte[] _tmpDados;
            _tmpDados = _cursor.getBlob(_cursorIndexOfDados);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final int _tmpTentativas;
            _tmpTentativas = _cursor.getInt(_cursorIndexOfTentativas);
            final String _tmpUltimoErro;
            _tmpUltimoErro = _cursor.getString(_cursorIndexOfUltimoErro);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final long _tmpConcluidoEm;
            _tmpConcluidoEm = _cursor.getLong(_cursorIndexOfConcluidoEm);
            final long _tmpProximaTentativaEm;
            _tmpProximaTentativaEm = _cursor.getLong(_cursorIndexOfProximaTentativaEm);
            _result = new TrabalhoImpressao(_tmpId,_tmpComandaId,_tmpDestino,_tmpTitulo,_tmpDados,_tmpCriadoEm,_tmpTentativas,_tmpUltimoErro,_tmpStatus,_tmpConcluidoEm,_tmpProximaTentativaEm);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because every mapped column is read with the cursor's built-in long,
  // int, String and blob getters, so no type converter is involved.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
