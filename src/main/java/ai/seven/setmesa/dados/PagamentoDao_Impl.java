/*
 * Room data-access implementation that stores payment rows in the pagamentos table and reads them
 * back as lists, sums, counts and per-method totals. Writes go through one insertion adapter
 * inside a transaction. Reads either run once as suspending calls or return Flows that re-run
 * their query whenever the tables they name change. Enum values such as payment method and service
 * type are stored as text through the shared Conversores instance, and booleans as 0 or 1.
 * One-shot queries release their pooled statement right after their single run, while Flow queries
 * keep it until their callable is finalized because each re-emission reuses it.
 */
package ai.seven.setmesa.dados;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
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

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PagamentoDao_Impl implements PagamentoDao {
  // Database that every query and write here runs against; the insertion adapter and all Flows are
  // bound to it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by inserir for every payment, so its compiled INSERT
  // statement is shared.
  private final EntityInsertionAdapter<Pagamento> __insercao;

  // Converts FormaPagamento and TipoAtendimento to and from the text stored in their columns, both
  // when binding inserts and when mapping rows.
  private final Conversores __conversores = new Conversores();

  public PagamentoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insercao = new EntityInsertionAdapter<Pagamento>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif turns a bound id of 0 into NULL so the database assigns the key; any other id is
        // inserted as given. OR ABORT makes a constraint clash, such as a repeated id, fail the
        // statement with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `pagamentos` (`id`,`comandaId`,`clienteId`,`valorCentavos`,`forma`,`funcionarioId`,`turnoId`,`criadoEm`,`observacao`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Pagamento entity) {
        // Placeholder positions 1 to 10 follow the column order in the INSERT text, so adding or
        // reordering a column means changing both together.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getComandaId());
        // clienteId is optional: a null client is stored as SQL NULL rather than as a number.
        if (entity.getClienteId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getClienteId());
        }
        statement.bindLong(4, entity.getValorCentavos());
        // The method enum is stored as the converter's text, and textoParaForma must read that
        // same text back.
        final String _tmp = __conversores.formaParaTexto(entity.getForma());
        statement.bindString(5, _tmp);
        statement.bindLong(6, entity.getFuncionarioId());
        statement.bindLong(7, entity.getTurnoId());
        statement.bindLong(8, entity.getCriadoEm());
        statement.bindString(9, entity.getObservacao());
        // SQLite has no boolean type, so true is stored as 1 and false as 0; readers treat any
        // non-zero value as true.
        final int _tmp_1 = entity.getSincronizado() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
      }
    };
  }

  @Override
  public Object inserir(final Pagamento pagamento, final Continuation<? super Long> $completion) {
    // The true flag asks Room to run the block in a transaction context off the caller's thread,
    // and the coroutine resumes with the new row id.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the rowid of the inserted row, for example the key assigned when the payment
          // came in with id 0. If the insert throws, setTransactionSuccessful is skipped and
          // endTransaction rolls the write back.
          final Long _result = __insercao.insertAndReturnId(pagamento);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Pagamento>> observarDaComanda(final long comandaId) {
    // Returns the payments of one comanda in creation order, oldest first.
    final String _sql = "SELECT * FROM pagamentos WHERE comandaId = ? ORDER BY criadoEm";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comandaId);
    // Watches only the pagamentos table: any write to it re-runs the query and emits the full list
    // again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pagamentos"}, new Callable<List<Pagamento>>() {
      @Override
      @NonNull
      public List<Pagamento> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because of SELECT *; a missing column throws instead of
          // reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
          final int _cursorIndexOfClienteId = CursorUtil.getColumnIndexOrThrow(_cursor, "clienteId");
          final int _cursorIndexOfValorCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "valorCentavos");
          final int _cursorIndexOfForma = CursorUtil.getColumnIndexOrThrow(_cursor, "forma");
          final int _cursorIndexOfFuncionarioId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioId");
          final int _cursorIndexOfTurnoId = CursorUtil.getColumnIndexOrThrow(_cursor, "turnoId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // Pre-sized to the row count; a comanda with no payments yields an empty list, not null.
          final List<Pagamento> _result = new ArrayList<Pagamento>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Pagamento _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final Long _tmpClienteId;
            // A NULL clienteId maps back to a null Long, mirroring how the insert bound it.
            if (_cursor.isNull(_cursorIndexOfClienteId)) {
              _tmpClienteId = null;
            } else {
              _tmpClienteId = _cursor.getLong(_cursorIndexOfClienteId);
            }
            final long _tmpValorCentavos;
            _tmpValorCentavos = _cursor.getLong(_cursorIndexOfValorCentavos);
            final FormaPagamento _tmpForma;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfForma);
            _tmpForma = __conversores.textoParaForma(_tmp);
            final long _tmpFuncionarioId;
            _tmpFuncionarioId = _cursor.getLong(_cursorIndexOfFuncionarioId);
            final long _tmpTurnoId;
            _tmpTurnoId = _cursor.getLong(_cursorIndexOfTurnoId);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final boolean _tmpSincronizado;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_1 != 0;
            _item = new Pagamento(_tmpId,_tmpComandaId,_tmpClienteId,_tmpValorCentavos,_tmpForma,_tmpFuncionarioId,_tmpTurnoId,_tmpCriadoEm,_tmpObservacao,_tmpSincronizado);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The Flow re-runs call with the same bound statement on each table change, so the pooled
      // statement can only be returned once this callable is no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object totalPagoDaComanda(final long comandaId, final Continuation<? super Long> $completion) {
    // SUM over no matching rows yields NULL, and IFNULL turns that into 0. Payments of 1500 and
    // 2500 give 4000, and a comanda without payments gives 0.
    final String _sql = "SELECT IFNULL(SUM(valorCentavos), 0) FROM pagamentos WHERE comandaId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comandaId);
    // Cancelling the calling coroutine triggers this signal and stops the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final long _result;
          // An aggregate without GROUP BY returns one row, so the 0 fallback only mirrors the
          // IFNULL default.
          if (_cursor.moveToFirst()) {
            _result = _cursor.getLong(0);
          } else {
            _result = 0L;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released here because this query runs only once, unlike the Flow queries, which
          // release in finalize.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object totaisDoTurno(final long turnoId,
      final Continuation<? super List<TotalPorForma>> $completion) {
    // Produces one row per payment method used in the shift, with its summed cents. Methods
    // without payments in the shift do not appear, and no ORDER BY fixes the order of the groups.
    final String _sql = "SELECT forma, SUM(valorCentavos) AS total FROM pagamentos WHERE turnoId = ? GROUP BY forma";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, turnoId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TotalPorForma>>() {
      @Override
      @NonNull
      public List<TotalPorForma> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final List<TotalPorForma> _result = new ArrayList<TotalPorForma>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TotalPorForma _item;
            final FormaPagamento _tmpForma;
            final String _tmp;
            // Read by position: index 0 is forma and index 1 is total, matching the SELECT list.
            _tmp = _cursor.getString(0);
            _tmpForma = __conversores.textoParaForma(_tmp);
            final long _tmpTotal;
            _tmpTotal = _cursor.getLong(1);
            _item = new TotalPorForma(_tmpForma,_tmpTotal);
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

  @Override
  public Flow<List<TotalPorForma>> observarTotaisDoTurno(final long turnoId) {
    // Same grouping as totaisDoTurno, but delivered as a Flow that is recalculated after each
    // write to pagamentos.
    final String _sql = "SELECT forma, SUM(valorCentavos) AS total FROM pagamentos WHERE turnoId = ? GROUP BY forma";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, turnoId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pagamentos"}, new Callable<List<TotalPorForma>>() {
      @Override
      @NonNull
      public List<TotalPorForma> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TotalPorForma> _result = new ArrayList<TotalPorForma>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TotalPorForma _item;
            final FormaPagamento _tmpForma;
            final String _tmp;
            _tmp = _cursor.getString(0);
            _tmpForma = __conversores.textoParaForma(_tmp);
            final long _tmpTotal;
            _tmpTotal = _cursor.getLong(1);
            _item = new TotalPorForma(_tmpForma,_tmpTotal);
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
  public Flow<List<PedidoDoTurno>> observarPedidosDoTurno(final long turnoId) {
    // The INNER JOIN drops payments whose comanda row is absent. The LEFT JOINs keep payments
    // without a table or client and give them null names. Rows come newest first.
    final String _sql = "\n"
            + "        SELECT p.id AS pagamentoId, p.valorCentavos AS valorCentavos, p.forma AS forma,\n"
            + "               p.criadoEm AS criadoEm, c.numeroPedido AS numeroPedido, c.tipo AS tipo,\n"
            + "               m.nome AS nomeMesa, cl.nome AS nomeCliente\n"
            + "        FROM pagamentos p\n"
            + "        INNER JOIN comandas c ON c.id = p.comandaId\n"
            + "        LEFT JOIN mesas m ON m.id = c.mesaId\n"
            + "        LEFT JOIN clientes_comanda cl ON cl.id = p.clienteId\n"
            + "        WHERE p.turnoId = ?\n"
            + "        ORDER BY p.criadoEm DESC\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, turnoId);
    // All four joined tables are watched, so a change to a table or client name also re-emits the
    // list, not only a new payment.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pagamentos","comandas","mesas",
        "clientes_comanda"}, new Callable<List<PedidoDoTurno>>() {
      @Override
      @NonNull
      public List<PedidoDoTurno> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PedidoDoTurno> _result = new ArrayList<PedidoDoTurno>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PedidoDoTurno _item;
            final long _tmpPagamentoId;
            // Positions 0 to 7 follow the SELECT aliases in order, so changing the column list
            // means changing these indexes.
            _tmpPagamentoId = _cursor.getLong(0);
            final long _tmpValorCentavos;
            _tmpValorCentavos = _cursor.getLong(1);
            final FormaPagamento _tmpForma;
            final String _tmp;
            _tmp = _cursor.getString(2);
            _tmpForma = __conversores.textoParaForma(_tmp);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(3);
            final Integer _tmpNumeroPedido;
            // numeroPedido may be NULL in comandas, so it is boxed and left null instead of being
            // read as 0.
            if (_cursor.isNull(4)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(4);
            }
            final TipoAtendimento _tmpTipo;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(5);
            _tmpTipo = __conversores.textoParaTipo(_tmp_1);
            final String _tmpNomeMesa;
            // mesas and clientes_comanda are left-joined, so these names are null when no matching
            // row exists.
            if (_cursor.isNull(6)) {
              _tmpNomeMesa = null;
            } else {
              _tmpNomeMesa = _cursor.getString(6);
            }
            final String _tmpNomeCliente;
            if (_cursor.isNull(7)) {
              _tmpNomeCliente = null;
            } else {
              _tmpNomeCliente = _cursor.getString(7);
            }
            _item = new PedidoDoTurno(_tmpPagamentoId,_tmpValorCentavos,_tmpForma,_tmpCriadoEm,_tmpNumeroPedido,_tmpTipo,_tmpNomeMesa,_tmpNomeCliente);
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
  public Flow<Integer> observarComandasDoTurno(final long turnoId) {
    // Counts each comanda once however many payments it has: payments on comandas 7, 7 and 9 give
    // 2.
    final String _sql = "SELECT COUNT(DISTINCT comandaId) FROM pagamentos WHERE turnoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, turnoId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pagamentos"}, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT always returns one row; the 0 branch is only a fallback.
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

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object totalRecebidoNoTurno(final long turnoId,
      final Continuation<? super Long> $completion) {
    // Sums every payment of the shift across all methods, giving 0 when the shift has none.
    final String _sql = "SELECT IFNULL(SUM(valorCentavos), 0) FROM pagamentos WHERE turnoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, turnoId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final long _result;
          if (_cursor.moveToFirst()) {
            _result = _cursor.getLong(0);
          } else {
            _result = 0L;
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
  public Object comandasDoTurno(final long turnoId, final Continuation<? super Integer> $completion) {
    // Same count as observarComandasDoTurno, but read once through a suspending call.
    final String _sql = "SELECT COUNT(DISTINCT comandaId) FROM pagamentos WHERE turnoId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, turnoId);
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
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<TotalPorForma>> observarTotaisDoDia(final long de, final long ate) {
    // BETWEEN includes both bounds: with de 100 and ate 200, payments created at 100 and at 200
    // are both counted. The bounds must use the same unit as criadoEm.
    final String _sql = "SELECT forma, SUM(valorCentavos) AS total FROM pagamentos WHERE criadoEm BETWEEN ? AND ? GROUP BY forma";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, de);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ate);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"pagamentos"}, new Callable<List<TotalPorForma>>() {
      @Override
      @NonNull
      public List<TotalPorForma> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TotalPorForma> _result = new ArrayList<TotalPorForma>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TotalPorForma _item;
            final FormaPagamento _tmpForma;
            final String _tmp;
            _tmp = _cursor.getString(0);
            _tmpForma = __conversores.textoParaForma(_tmp);
            final long _tmpTotal;
            _tmpTotal = _cursor.getLong(1);
            _item = new TotalPorForma(_tmpForma,_tmpTotal);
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

  // Room asks for externally supplied converters; none are needed because Conversores is created
  // directly as a field.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
