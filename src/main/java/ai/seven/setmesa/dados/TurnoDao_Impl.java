/*
 * Stores work shifts in the turnos table and builds per-shift totals for closed shifts through
 * Room. Insert and update share __vincular to bind the nine columns, and each write runs in its
 * own transaction; this class has no delete. Single-row lookups go through __buscarUm and list
 * observers through __observar. Both map rows with __lerTurnos, while the Conversores field turns
 * StatusTurno into text and back. observarFechadosComTotal is the one query that joins other
 * tables, combining payments and employee names into TurnoFechadoResumo rows.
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
public final class TurnoDao_Impl implements TurnoDao {
  private final RoomDatabase __db;

  // Converts StatusTurno to text when binding and back in __lerTurnos. The 'ABERTO' and 'FECHADO'
  // literals in the queries must match the text it produces.
  private final Conversores __conversores = new Conversores();

  private final EntityInsertionAdapter<Turno> __insertionAdapterOfTurno;

  private final EntityDeletionOrUpdateAdapter<Turno> __updateAdapterOfTurno;

  public TurnoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The insert uses OR ABORT, so a constraint violation fails the call instead of replacing a
    // row.
    this.__insertionAdapterOfTurno = new EntityInsertionAdapter<Turno>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `turnos` (`id`,`funcionarioId`,`abertoEm`,`fechadoEm`,`fundoTrocoCentavos`,`dinheiroContadoCentavos`,`observacao`,`status`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      // Binds positions 1 to 9 through the shared helper.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Turno entity) {
        __vincular(statement, entity);
      }
    };
    this.__updateAdapterOfTurno = new EntityDeletionOrUpdateAdapter<Turno>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `turnos` SET `id` = ?,`funcionarioId` = ?,`abertoEm` = ?,`fechadoEm` = ?,`fundoTrocoCentavos` = ?,`dinheiroContadoCentavos` = ?,`observacao` = ?,`status` = ?,`sincronizado` = ? WHERE `id` = ?";
      }

      // Reuses __vincular for SET positions 1 to 9, then binds the id at position 10 for the WHERE
      // clause. The row keeps its id, and an unmatched id updates nothing.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Turno entity) {
        __vincular(statement, entity);
        statement.bindLong(10, entity.getId());
      }
    };
  }

  // Liga as nove colunas de turnos, na ordem do INSERT e do SET acima.
  private void __vincular(@NonNull final SupportSQLiteStatement statement,
      @NonNull final Turno entity) {
    // Position 1 feeds nullif(?, 0) in the INSERT, so an id of 0 is written as NULL. In the UPDATE
    // it just sets id to the same value.
    statement.bindLong(1, entity.getId());
    statement.bindLong(2, entity.getFuncionarioId());
    statement.bindLong(3, entity.getAbertoEm());
    // fechadoEm and dinheiroContadoCentavos are nullable Longs. A null is bound as SQL NULL, so
    // __lerTurnos reads it back as null rather than 0.
    if (entity.getFechadoEm() == null) {
      statement.bindNull(4);
    } else {
      statement.bindLong(4, entity.getFechadoEm());
    }
    statement.bindLong(5, entity.getFundoTrocoCentavos());
    if (entity.getDinheiroContadoCentavos() == null) {
      statement.bindNull(6);
    } else {
      statement.bindLong(6, entity.getDinheiroContadoCentavos());
    }
    statement.bindString(7, entity.getObservacao());
    // status and sincronizado get the same text and 1/0 encodings that __lerTurnos decodes.
    final String _tmp = __conversores.statusTurnoParaTexto(entity.getStatus());
    statement.bindString(8, _tmp);
    final int _tmp_1 = entity.getSincronizado() ? 1 : 0;
    statement.bindLong(9, _tmp_1);
  }

  // Inserts t in one transaction and returns the new row id. If the insert throws, the transaction
  // is rolled back and the exception reaches the caller.
  @Override
  public Object inserir(final Turno t, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfTurno.insertAndReturnId(t);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites every column of the row with t's id, in one transaction.
  @Override
  public Object atualizar(final Turno t, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfTurno.handle(t);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Finds an ABERTO shift for the employee. LIMIT 1 has no ORDER BY, so if several rows match,
  // SQLite decides which one comes back. No match gives null.
  @Override
  public Object abertoDoFuncionario(final long funcId,
      final Continuation<? super Turno> $completion) {
    final String _sql = "SELECT * FROM turnos WHERE funcionarioId = ? AND status = 'ABERTO' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, funcId);
    return __buscarUm(_statement, $completion);
  }

  // Returns the row with that id, or null.
  @Override
  public Object porId(final long id, final Continuation<? super Turno> $completion) {
    final String _sql = "SELECT * FROM turnos WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __buscarUm(_statement, $completion);
  }

  // Roda uma consulta SELECT * FROM turnos de uma vez e devolve a primeira linha, ou null.
  private Object __buscarUm(@NonNull final RoomSQLiteQuery _statement,
      final Continuation<? super Turno> $completion) {
    // The cancellation signal lets a cancelled coroutine interrupt the query. The statement is
    // released in finally because it runs only once.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Turno>() {
      @Override
      @Nullable
      public Turno call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final List<Turno> _lista = __lerTurnos(_cursor);
          return _lista.isEmpty() ? null : _lista.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns all shifts, highest id first, and emits again on any change to turnos.
  @Override
  public Flow<List<Turno>> observarRecentes() {
    final String _sql = "SELECT * FROM turnos ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __observar(_statement);
  }

  // Returns closed shifts in the half-open range de <= abertoEm < ate, oldest first. For example,
  // with de = 100 and ate = 200, a shift opened at 200 is left out.
  @Override
  public Flow<List<Turno>> observarFechadosNoPeriodo(final long de, final long ate) {
    final String _sql = "SELECT * FROM turnos WHERE status = 'FECHADO' AND abertoEm >= ? AND abertoEm < ? ORDER BY abertoEm ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, de);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ate);
    return __observar(_statement);
  }

  // Flow de uma consulta SELECT * FROM turnos; reemite a cada mudança na tabela.
  private Flow<List<Turno>> __observar(@NonNull final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(__db, false, new String[] {"turnos"}, new Callable<List<Turno>>() {
      @Override
      @NonNull
      public List<Turno> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __lerTurnos(_cursor);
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

  // Builds one row per closed shift with the employee name, times, counted cash, total received
  // and number of distinct comandas paid. Here the upper bound is inclusive (abertoEm <= ate), so
  // with de = 100 and ate = 200 a shift opened at 200 is included. Rows come newest first.
  @Override
  public Flow<List<TurnoFechadoResumo>> observarFechadosComTotal(final long de, final long ate) {
    // comandas não guardam o turno: o que o turno recebeu e quantas comandas atendeu saem dos
    // pagamentos lançados nele (pagamentos.turnoId).
    final String _sql = "\n"
            + "        SELECT t.id              AS turnoId,\n"
            + "               f.nome            AS funcionario,\n"
            + "               t.abertoEm        AS abertoEm,\n"
            + "               t.fechadoEm       AS fechadoEm,\n"
            + "               t.dinheiroContadoCentavos AS dinheiroContadoCentavos,\n"
            + "               IFNULL((SELECT SUM(p.valorCentavos) FROM pagamentos p\n"
            + "                       WHERE p.turnoId = t.id), 0) AS recebidoCentavos,\n"
            + "               (SELECT COUNT(DISTINCT p.comandaId) FROM pagamentos p\n"
            + "                 WHERE p.turnoId = t.id) AS comandas\n"
            + "        FROM turnos t\n"
            + "        LEFT JOIN funcionarios f ON f.id = t.funcionarioId\n"
            + "        WHERE t.status = 'FECHADO' AND t.abertoEm >= ? AND t.abertoEm <= ?\n"
            + "        ORDER BY t.abertoEm DESC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, de);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ate);
    // The Flow watches pagamentos, turnos and funcionarios, so a new payment, a closed shift or a
    // renamed employee each cause a new list. Each read runs inside the transaction opened below,
    // so both subqueries and the join see the same data.
    return CoroutinesRoom.createFlow(__db, true, new String[] {"pagamentos","turnos","funcionarios"}, new Callable<List<TurnoFechadoResumo>>() {
      @Override
      @NonNull
      public List<TurnoFechadoResumo> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            // Columns are read by position, 0 to 6, in the order of the SELECT list. Reordering
            // the aliases there requires changing these indexes.
            final List<TurnoFechadoResumo> _result = new ArrayList<TurnoFechadoResumo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final TurnoFechadoResumo _item;
              final long _tmpTurnoId;
              _tmpTurnoId = _cursor.getLong(0);
              final String _tmpFuncionario;
              // The LEFT JOIN keeps shifts whose funcionarioId matches no employee. Their name
              // comes back as NULL and is kept as null.
              if (_cursor.isNull(1)) {
                _tmpFuncionario = null;
              } else {
                _tmpFuncionario = _cursor.getString(1);
              }
              final long _tmpAbertoEm;
              _tmpAbertoEm = _cursor.getLong(2);
              final Long _tmpFechadoEm;
              if (_cursor.isNull(3)) {
                _tmpFechadoEm = null;
              } else {
                _tmpFechadoEm = _cursor.getLong(3);
              }
              final Long _tmpDinheiroContadoCentavos;
              if (_cursor.isNull(4)) {
                _tmpDinheiroContadoCentavos = null;
              } else {
                _tmpDinheiroContadoCentavos = _cursor.getLong(4);
              }
              final long _tmpRecebidoCentavos;
              // IFNULL makes a shift with no payments read 0 here. For example, payments of 3000
              // and 2000 on comanda 7 and 1500 on comanda 9 give recebidoCentavos 6500 and
              // comandas 2, because COUNT(DISTINCT) counts comanda 7 once.
              _tmpRecebidoCentavos = _cursor.getLong(5);
              final int _tmpComandas;
              _tmpComandas = _cursor.getInt(6);
              _item = new TurnoFechadoResumo(_tmpTurnoId,_tmpFuncionario,_tmpAbertoEm,_tmpFechadoEm,_tmpDinheiroContadoCentavos,_tmpRecebidoCentavos,_tmpComandas);
              _result.add(_item);
            }
            // The transaction is marked successful only after all rows are read. Nothing is
            // written, so the commit just closes the read transaction.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Released only when the Flow's callable is collected, because every rerun reuses the
      // statement with de and ate already bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Lê as linhas de SELECT * FROM turnos; fechadoEm e dinheiroContadoCentavos podem vir NULL.
  private List<Turno> __lerTurnos(@NonNull final Cursor _cursor) {
    // Indexes are found by column name, so SELECT * column order does not matter, and a missing
    // column throws.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfFuncionarioId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioId");
    final int _cursorIndexOfAbertoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "abertoEm");
    final int _cursorIndexOfFechadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fechadoEm");
    final int _cursorIndexOfFundoTrocoCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "fundoTrocoCentavos");
    final int _cursorIndexOfDinheiroContadoCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "dinheiroContadoCentavos");
    final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
    final List<Turno> _result = new ArrayList<Turno>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Turno _item;
      final long _tmpId;
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      final long _tmpFuncionarioId;
      _tmpFuncionarioId = _cursor.getLong(_cursorIndexOfFuncionarioId);
      final long _tmpAbertoEm;
      _tmpAbertoEm = _cursor.getLong(_cursorIndexOfAbertoEm);
      final Long _tmpFechadoEm;
      // SQL NULL becomes a null Long, not 0, which keeps "not set" apart from a stored value of 0.
      if (_cursor.isNull(_cursorIndexOfFechadoEm)) {
        _tmpFechadoEm = null;
      } else {
        _tmpFechadoEm = _cursor.getLong(_cursorIndexOfFechadoEm);
      }
      final long _tmpFundoTrocoCentavos;
      _tmpFundoTrocoCentavos = _cursor.getLong(_cursorIndexOfFundoTrocoCentavos);
      final Long _tmpDinheiroContadoCentavos;
      if (_cursor.isNull(_cursorIndexOfDinheiroContadoCentavos)) {
        _tmpDinheiroContadoCentavos = null;
      } else {
        _tmpDinheiroContadoCentavos = _cursor.getLong(_cursorIndexOfDinheiroContadoCentavos);
      }
      final String _tmpObservacao;
      _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
      final StatusTurno _tmpStatus;
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfStatus);
      // The status text is turned back into StatusTurno by the same Conversores instance used for
      // binding.
      _tmpStatus = __conversores.textoParaStatusTurno(_tmp);
      final boolean _tmpSincronizado;
      final int _tmp_1;
      _tmp_1 = _cursor.getInt(_cursorIndexOfSincronizado);
      // Any nonzero sincronizado value reads as true.
      _tmpSincronizado = _tmp_1 != 0;
      _item = new Turno(_tmpId,_tmpFuncionarioId,_tmpAbertoEm,_tmpFechadoEm,_tmpFundoTrocoCentavos,_tmpDinheiroContadoCentavos,_tmpObservacao,_tmpStatus,_tmpSincronizado);
      _result.add(_item);
    }
    return _result;
  }

  // The list is empty because Conversores is instantiated directly in a field of this class.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
