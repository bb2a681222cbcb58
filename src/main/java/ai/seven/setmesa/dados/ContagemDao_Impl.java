/*
 * Counts and sums sales, reading them through the VENDAS query fragment and the PENDENTE condition
 * that ContagemDao declares, with sale rows under the alias v. Each public method builds its SQL
 * from those fragments and binds any period bounds. It then hands the statement either to a Flow
 * helper, which re-runs it whenever a listed table changes, or to a one-shot cancellable helper.
 * The table lists alone decide when Flows refresh, so they must name every table the fragments
 * read. Besides counts, there is a revenue sum for a period and a list of the sales still pending
 * sync.
 */
package ai.seven.setmesa.dados;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Não há tabela de vendas: uma venda é uma comanda paga e fechada, de mesa ou de balcão. A mesa
 * fecha (FECHADA, ou AGUARDANDO_RETIRADA enquanto há prato por entregar) só quitada, e a venda de
 * balcão vai para AGUARDANDO_RETIRADA depois de cobrada; as duas gastam um crédito da licença.
 * quitadaEm é o último pagamento da comanda (ou, sem pagamento, o fechamento), e o total é o que
 * se recebeu nela. Pendente de sincronia é a venda quitada depois da última consulta bem-sucedida
 * ao servidor de licença (licenca.ultimaConsultaEm), que leva o total de vendas consumidas.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ContagemDao_Impl implements ContagemDao {
  // Used by every query; there are no adapters, since nothing here writes.
  private final RoomDatabase __db;

  // Turns the stored tipo text back into TipoAtendimento when reading pending sales.
  private final Conversores __conversores = new Conversores();

  public ContagemDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public Flow<Integer> observarTotalDeVendas() {
    // Counts every sale; the Flow refreshes on changes to comandas or pagamentos.
    final String _sql = "SELECT COUNT(*) FROM " + ContagemDao.VENDAS;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __observarContagem(_statement, new String[] {"comandas","pagamentos"});
  }

  @Override
  public Flow<Integer> observarPendentesDeSincronia() {
    // licenca is listed too, because PENDENTE compares quitadaEm with licenca.ultimaConsultaEm. A
    // successful consult moves that time and can drop the count to zero without any sale changing.
    final String _sql = "SELECT COUNT(*) FROM " + ContagemDao.VENDAS + " WHERE " + ContagemDao.PENDENTE;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __observarContagem(_statement, new String[] {"comandas","pagamentos","licenca"});
  }

  @Override
  public Flow<Integer> observarVendasNoPeriodo(final long de, final long ate) {
    // BETWEEN is inclusive at both ends: with de = 1000 and ate = 2000, sales quitadas at exactly
    // 1000 or 2000 are counted.
    final String _sql = "SELECT COUNT(*) FROM " + ContagemDao.VENDAS + " WHERE v.quitadaEm BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bound in order, so de must be the earlier bound; with de greater than ate nothing matches
    // and the count is 0.
    _statement.bindLong(_argIndex, de);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ate);
    return __observarContagem(_statement, new String[] {"comandas","pagamentos"});
  }

  @Override
  public Object vendasNoPeriodo(final long de, final long ate,
      final Continuation<? super Integer> $completion) {
    // One-shot version of observarVendasNoPeriodo, with the same inclusive bounds.
    final String _sql = "SELECT COUNT(*) FROM " + ContagemDao.VENDAS + " WHERE v.quitadaEm BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, de);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ate);
    return __contar(_statement, $completion);
  }

  @Override
  public Object vendasDesdeSempre(final Continuation<? super Integer> $completion) {
    // One-shot counterpart of observarTotalDeVendas.
    final String _sql = "SELECT COUNT(*) FROM " + ContagemDao.VENDAS;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __contar(_statement, $completion);
  }

  @Override
  public Flow<Long> observarFaturamentoNoPeriodo(final long de, final long ate) {
    // SUM sem linhas dá NULL, que chega como null (Flow<Long?>).
    final String _sql = "SELECT SUM(v.totalCentavos) FROM " + ContagemDao.VENDAS + " WHERE v.quitadaEm BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, de);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ate);
    // Sums totalCentavos over the period, so sales of 1500 and 2500 centavos emit 4000. Re-emits
    // on changes to comandas or pagamentos.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"comandas","pagamentos"}, new Callable<Long>() {
      @Override
      @Nullable
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            // Checked before reading, so an empty period arrives as null instead of as a number
            // taken from a NULL column.
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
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
  public Flow<List<VendaPendente>> observarVendasPendentes() {
    // Venda de balcão ainda por retirar não tem fechadaEm: mostra-se a hora em que foi quitada.
    final String _sql = "SELECT v.comandaId AS comandaId, v.numeroPedido AS numeroPedido, v.tipo AS tipo,\n"
            + "       COALESCE(v.fechadaEm, v.quitadaEm) AS fechadaEm, m.nome AS nomeMesa,\n"
            + "       v.totalCentavos AS totalCentavos\n"
            + "  FROM " + ContagemDao.VENDAS + "\n"
            + "  LEFT JOIN mesas m ON m.id = v.mesaId AND v.tipo = 'MESA'\n"
            + " WHERE " + ContagemDao.PENDENTE + "\n"
            + " ORDER BY v.quitadaEm DESC";
    // The LEFT JOIN keeps every pending sale but matches only MESA sales to mesas. A balcão sale,
    // or a mesa sale whose mesa row is gone, gets a null nomeMesa. Newest quitadaEm comes first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // mesas is listed so a renamed mesa refreshes the names shown. licenca is listed so a
    // successful consult removes sales that are now synced.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"comandas","pagamentos","licenca","mesas"}, new Callable<List<VendaPendente>>() {
      @Override
      @NonNull
      public List<VendaPendente> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<VendaPendente> _result = new ArrayList<VendaPendente>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VendaPendente _item;
            final long _tmpComandaId;
            // Columns are read by position, 0 to 5, in the order of the SELECT list; reordering
            // that list means changing these indices to match.
            _tmpComandaId = _cursor.getLong(0);
            final Integer _tmpNumeroPedido;
            // numeroPedido may be NULL and is kept as null rather than read as a number.
            if (_cursor.isNull(1)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(1);
            }
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(2);
            // The stored tipo text goes through Conversores.textoParaTipo.
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final Long _tmpFechadaEm;
            // Can still be NULL when a sale has neither fechadaEm nor quitadaEm, since COALESCE
            // then has nothing to return.
            if (_cursor.isNull(3)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(3);
            }
            final String _tmpNomeMesa;
            if (_cursor.isNull(4)) {
              _tmpNomeMesa = null;
            } else {
              _tmpNomeMesa = _cursor.getString(4);
            }
            final long _tmpTotalCentavos;
            // totalCentavos is read as a non-null long.
            _tmpTotalCentavos = _cursor.getLong(5);
            _item = new VendaPendente(_tmpComandaId,_tmpNumeroPedido,_tmpTipo,_tmpFechadaEm,_tmpNomeMesa,_tmpTotalCentavos);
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

  // Flow de um SELECT COUNT(*); reemite a cada mudança nas tabelas dadas.
  private Flow<Integer> __observarContagem(@NonNull final RoomSQLiteQuery _statement,
      @NonNull final String[] _tabelas) {
    // The same statement and bound values are reused for every emission and released only when the
    // callable is finalized.
    return CoroutinesRoom.createFlow(__db, false, _tabelas, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final int _tmp;
            _tmp = _cursor.getInt(0);
            _result = _tmp;
          } else {
            // Zero when no row comes back.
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

  // Roda um SELECT COUNT(*) de uma vez e devolve o número (0 se não vier linha).
  private Object __contar(@NonNull final RoomSQLiteQuery _statement,
      final Continuation<? super Integer> $completion) {
    // Cancelling the awaiting coroutine aborts the running count.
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
          // Each statement passed in is used once and released here, so every call needs a freshly
          // acquired one.
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
