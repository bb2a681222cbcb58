/*
 * Stores Comanda objects in the comandas table of a Room database and reads them back, either
 * whole or as ComandaDoDia summaries. Writes go through two adapters built once in the
 * constructor. Each adapter's bind method copies sixteen fields into the statement in column
 * order, turning tipo and status into text through __conversores and booleans into 1 or 0. Methods
 * taking a Continuation run one query and hand its result to the suspended caller. Flow methods
 * rerun their query each time a watched table changes. Every read walks a cursor, rebuilds values
 * with the reverse conversions and closes the cursor before returning.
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

/**
 * Implements ComandaDao with a fixed SQL string per method. All fields are final and set during
 * construction, so the two adapters and the converter instance are shared by every call made on
 * this object.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ComandaDao_Impl implements ComandaDao {
  // Database every query and transaction here runs against. CoroutinesRoom also uses it to pick
  // executors and to track which tables changed.
  private final RoomDatabase __db;

  // One converter instance used in both directions: enum values become text on write and are
  // parsed back on read. SQL literals such as 'ABERTA' and 'BALCAO' are compared with that stored
  // text, so they only match while the converter writes exactly those strings.
  private final Conversores __conversores = new Conversores();

  // Insert adapter whose prepared statement is reused on each call to inserir.
  private final EntityInsertionAdapter<Comanda> __insertionAdapterOfComanda;

  // Update adapter used by atualizar; its statement finds the target row by id.
  private final EntityDeletionOrUpdateAdapter<Comanda> __updateAdapterOfComanda;

  // Only builds the two write adapters; no SQL is executed here.
  public ComandaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // createQuery gives the statement text and bind fills it, once per entity passed to the
    // adapter.
    this.__insertionAdapterOfComanda = new EntityInsertionAdapter<Comanda>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes any constraint violation fail the statement with an exception instead of
        // replacing a row. nullif(?, 0) stores an id of 0 as NULL, which lets SQLite assign the id
        // when the column is the integer primary key. So an object with id 0 inserts as NULL and
        // inserir returns the new rowid, while an object with id 42 is written as 42.
        return "INSERT OR ABORT INTO `comandas` (`id`,`mesaId`,`tipo`,`numeroPedido`,`nomeCliente`,`funcionarioAberturaId`,`abertaEm`,`fechadaEm`,`status`,`taxaServicoPercent`,`cobrarTaxaServico`,`couvertMesaCentavos`,`cobrarCouvert`,`pessoasNaMesa`,`observacao`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Positions 1 to 16 follow the column list of the INSERT one to one. Adding, removing or
      // reordering a column means changing the SQL and this method together, or values land in the
      // wrong columns.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Comanda entity) {
        // The id is bound as is; the nullif in the SQL, not this code, decides whether 0 becomes
        // NULL.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getMesaId());
        // tipo is stored as the text from tipoParaTexto; the read methods undo this with
        // textoParaTipo.
        final String _tmp = __conversores.tipoParaTexto(entity.getTipo());
        statement.bindString(3, _tmp);
        // numeroPedido is a nullable Integer, so NULL is bound explicitly. Unboxing a null into
        // bindLong would throw NullPointerException.
        if (entity.getNumeroPedido() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getNumeroPedido());
        }
        // nomeCliente goes to bindString with no null branch, so the object must hold a non-null
        // value here.
        statement.bindString(5, entity.getNomeCliente());
        statement.bindLong(6, entity.getFuncionarioAberturaId());
        statement.bindLong(7, entity.getAbertaEm());
        // fechadaEm is a nullable Long and gets the same explicit NULL handling as numeroPedido.
        if (entity.getFechadaEm() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getFechadaEm());
        }
        // status is stored as text from statusComandaParaTexto, which is what the 'ABERTA',
        // 'CANCELADA' and similar literals in the queries compare against.
        final String _tmp_1 = __conversores.statusComandaParaTexto(entity.getStatus());
        statement.bindString(9, _tmp_1);
        statement.bindLong(10, entity.getTaxaServicoPercent());
        // SQLite has no boolean type, so true is bound as 1 and false as 0. Reads treat any
        // non-zero value as true.
        final int _tmp_2 = entity.getCobrarTaxaServico() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        // couvertMesaCentavos is bound as a whole number of centavos; there is no rounding or
        // scaling here.
        statement.bindLong(12, entity.getCouvertMesaCentavos());
        final int _tmp_3 = entity.getCobrarCouvert() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        statement.bindLong(14, entity.getPessoasNaMesa());
        // observacao, like nomeCliente, has no null branch and must be non-null.
        statement.bindString(15, entity.getObservacao());
        final int _tmp_4 = entity.getSincronizado() ? 1 : 0;
        statement.bindLong(16, _tmp_4);
      }
    };
    // Update adapter built on the same field order as the insert adapter.
    this.__updateAdapterOfComanda = new EntityDeletionOrUpdateAdapter<Comanda>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // SET also writes id, using the same value it matched on, so the id stays unchanged. OR
        // ABORT turns a constraint failure into an exception. If no row has the id, nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `comandas` SET `id` = ?,`mesaId` = ?,`tipo` = ?,`numeroPedido` = ?,`nomeCliente` = ?,`funcionarioAberturaId` = ?,`abertaEm` = ?,`fechadaEm` = ?,`status` = ?,`taxaServicoPercent` = ?,`cobrarTaxaServico` = ?,`couvertMesaCentavos` = ?,`cobrarCouvert` = ?,`pessoasNaMesa` = ?,`observacao` = ?,`sincronizado` = ? WHERE `id` = ?";
      }

      // Binds 1 to 16 exactly as the insert does, then binds the id once more for the WHERE
      // clause.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Comanda entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getMesaId());
        // Same conversion as in the insert, so an update writes the same text a fresh insert
        // would.
        final String _tmp = __conversores.tipoParaTexto(entity.getTipo());
        statement.bindString(3, _tmp);
        if (entity.getNumeroPedido() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getNumeroPedido());
        }
        statement.bindString(5, entity.getNomeCliente());
        statement.bindLong(6, entity.getFuncionarioAberturaId());
        statement.bindLong(7, entity.getAbertaEm());
        if (entity.getFechadaEm() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getFechadaEm());
        }
        // Status text is rewritten on every update, so changing only the status still sends all
        // sixteen columns.
        final String _tmp_1 = __conversores.statusComandaParaTexto(entity.getStatus());
        statement.bindString(9, _tmp_1);
        statement.bindLong(10, entity.getTaxaServicoPercent());
        final int _tmp_2 = entity.getCobrarTaxaServico() ? 1 : 0;
        statement.bindLong(11, _tmp_2);
        statement.bindLong(12, entity.getCouvertMesaCentavos());
        final int _tmp_3 = entity.getCobrarCouvert() ? 1 : 0;
        statement.bindLong(13, _tmp_3);
        statement.bindLong(14, entity.getPessoasNaMesa());
        statement.bindString(15, entity.getObservacao());
        final int _tmp_4 = entity.getSincronizado() ? 1 : 0;
        statement.bindLong(16, _tmp_4);
        // Position 17 feeds WHERE `id` = ?, so the row changed is the one whose id equals the
        // object's current id.
        statement.bindLong(17, entity.getId());
      }
    };
  }

  // Inserts one row and hands the resulting rowid to the suspended caller through $completion.
  @Override
  public Object inserir(final Comanda c, final Continuation<? super Long> $completion) {
    // The true flag makes CoroutinesRoom run the callable on the database's transaction executor
    // rather than the plain query one.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The transaction is opened before the insert so that a failure leaves nothing written.
        __db.beginTransaction();
        try {
          // insertAndReturnId gives the rowid SQLite reports for the new row. When id 0 was bound
          // as NULL, this is the newly assigned id.
          final Long _result = __insertionAdapterOfComanda.insertAndReturnId(c);
          // Marking success before endTransaction is what commits. If the insert throws, this line
          // is skipped, endTransaction rolls back and the exception reaches the caller.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // Runs on success and failure alike, so the transaction is never left open.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Updates the row carrying the object's id inside a transaction and completes with Unit. The
  // changed-row count from handle is dropped, so a caller cannot tell an updated row from a
  // missing one.
  @Override
  public Object atualizar(final Comanda c, final Continuation<? super Unit> $completion) {
    // Same transaction executor path as inserir, chosen by the true flag.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the object once and runs the UPDATE; a thrown constraint error skips the
          // success mark and rolls back.
          __updateAdapterOfComanda.handle(c);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns a Flow that emits the row with this id, or null when there is none. It emits again
  // after every write to the comandas table, including writes to other rows.
  @Override
  public Flow<Comanda> observar(final long id) {
    // The one placeholder takes the id; the statement reads every column of comandas.
    final String _sql = "SELECT * FROM comandas WHERE id = ?";
    // acquire takes a pooled query object sized for one argument; arguments are bound from index
    // 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // false means the query does not run in a transaction. The table array is what invalidation
    // tracking watches, so writes to any other table trigger no new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"comandas"}, new Callable<Comanda>() {
      @Override
      @Nullable
      public Comanda call() throws Exception {
        // This statement object is reused on every rerun, which is why the cursor is closed in
        // this call but the statement is not released here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the mapping does not depend on the order SELECT *
          // returns. A missing column makes getColumnIndexOrThrow throw instead of a field being
          // read from the wrong place.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMesaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mesaId");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfNomeCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeCliente");
          final int _cursorIndexOfFuncionarioAberturaId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioAberturaId");
          final int _cursorIndexOfAbertaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "abertaEm");
          final int _cursorIndexOfFechadaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fechadaEm");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTaxaServicoPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaServicoPercent");
          final int _cursorIndexOfCobrarTaxaServico = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarTaxaServico");
          final int _cursorIndexOfCouvertMesaCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "couvertMesaCentavos");
          final int _cursorIndexOfCobrarCouvert = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarCouvert");
          final int _cursorIndexOfPessoasNaMesa = CursorUtil.getColumnIndexOrThrow(_cursor, "pessoasNaMesa");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final Comanda _result;
          // moveToFirst returns false on an empty result, which leads to the null branch. Only the
          // first row is read even if more were returned.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpMesaId;
            _tmpMesaId = _cursor.getLong(_cursorIndexOfMesaId);
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTipo);
            // textoParaTipo turns the stored text back into a TipoAtendimento; text it cannot
            // handle fails inside the converter, not here.
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final Integer _tmpNumeroPedido;
            // isNull is tested first because getInt on a NULL column reads as 0, which would turn
            // a missing numeroPedido into a real 0.
            if (_cursor.isNull(_cursorIndexOfNumeroPedido)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            }
            final String _tmpNomeCliente;
            _tmpNomeCliente = _cursor.getString(_cursorIndexOfNomeCliente);
            final long _tmpFuncionarioAberturaId;
            _tmpFuncionarioAberturaId = _cursor.getLong(_cursorIndexOfFuncionarioAberturaId);
            final long _tmpAbertaEm;
            _tmpAbertaEm = _cursor.getLong(_cursorIndexOfAbertaEm);
            final Long _tmpFechadaEm;
            // The same NULL test keeps an unset fechadaEm as null instead of 0.
            if (_cursor.isNull(_cursorIndexOfFechadaEm)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(_cursorIndexOfFechadaEm);
            }
            final StatusComanda _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            // Reverse of statusComandaParaTexto on the write side.
            _tmpStatus = __conversores.textoParaStatusComanda(_tmp_1);
            final int _tmpTaxaServicoPercent;
            _tmpTaxaServicoPercent = _cursor.getInt(_cursorIndexOfTaxaServicoPercent);
            final boolean _tmpCobrarTaxaServico;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCobrarTaxaServico);
            // Any non-zero stored value reads as true, so 1 and 2 both give true and only 0 gives
            // false.
            _tmpCobrarTaxaServico = _tmp_2 != 0;
            final long _tmpCouvertMesaCentavos;
            _tmpCouvertMesaCentavos = _cursor.getLong(_cursorIndexOfCouvertMesaCentavos);
            final boolean _tmpCobrarCouvert;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCobrarCouvert);
            _tmpCobrarCouvert = _tmp_3 != 0;
            final int _tmpPessoasNaMesa;
            _tmpPessoasNaMesa = _cursor.getInt(_cursorIndexOfPessoasNaMesa);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final boolean _tmpSincronizado;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_4 != 0;
            // The sixteen values are passed by position, so their order must match the Comanda
            // constructor's parameters.
            _result = new Comanda(_tmpId,_tmpMesaId,_tmpTipo,_tmpNumeroPedido,_tmpNomeCliente,_tmpFuncionarioAberturaId,_tmpAbertaEm,_tmpFechadaEm,_tmpStatus,_tmpTaxaServicoPercent,_tmpCobrarTaxaServico,_tmpCouvertMesaCentavos,_tmpCobrarCouvert,_tmpPessoasNaMesa,_tmpObservacao,_tmpSincronizado);
          } else {
            // No matching row: the Flow emits null rather than skipping the emission.
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when a conversion throws.
          _cursor.close();
        }
      }

      // The pooled statement goes back only when this callable is collected, because until then
      // the Flow may rerun the query at any time.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Flow of rows whose tipo text is 'BALCAO' and status text is 'AGUARDANDO_RETIRADA', oldest
  // abertaEm first. It re-emits the whole list after each write to comandas and emits an empty
  // list when nothing matches.
  @Override
  public Flow<List<Comanda>> observarFilaDoBalcao() {
    // The newlines and leading spaces in the string do not change how SQLite parses the query.
    // Rows with equal abertaEm have no tiebreak in ORDER BY.
    final String _sql = "\n"
            + "        SELECT * FROM comandas\n"
            + "        WHERE tipo = 'BALCAO' AND status = 'AGUARDANDO_RETIRADA'\n"
            + "        ORDER BY abertaEm\n"
            + "        ";
    // The query has no placeholders, so the statement is acquired with zero arguments and nothing
    // is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only comandas is watched, which covers everything this query reads.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"comandas"}, new Callable<List<Comanda>>() {
      @Override
      @NonNull
      public List<Comanda> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMesaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mesaId");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfNomeCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeCliente");
          final int _cursorIndexOfFuncionarioAberturaId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioAberturaId");
          final int _cursorIndexOfAbertaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "abertaEm");
          final int _cursorIndexOfFechadaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fechadaEm");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTaxaServicoPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaServicoPercent");
          final int _cursorIndexOfCobrarTaxaServico = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarTaxaServico");
          final int _cursorIndexOfCouvertMesaCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "couvertMesaCentavos");
          final int _cursorIndexOfCobrarCouvert = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarCouvert");
          final int _cursorIndexOfPessoasNaMesa = CursorUtil.getColumnIndexOrThrow(_cursor, "pessoasNaMesa");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // getCount sizes the list up front. moveToNext then advances one row at a time and
          // returns false after the last, ending the loop.
          final List<Comanda> _result = new ArrayList<Comanda>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Comanda _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpMesaId;
            _tmpMesaId = _cursor.getLong(_cursorIndexOfMesaId);
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTipo);
            // Same text to enum conversion as in observar; every row in the list passes through
            // it.
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final Integer _tmpNumeroPedido;
            if (_cursor.isNull(_cursorIndexOfNumeroPedido)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            }
            final String _tmpNomeCliente;
            _tmpNomeCliente = _cursor.getString(_cursorIndexOfNomeCliente);
            final long _tmpFuncionarioAberturaId;
            _tmpFuncionarioAberturaId = _cursor.getLong(_cursorIndexOfFuncionarioAberturaId);
            final long _tmpAbertaEm;
            _tmpAbertaEm = _cursor.getLong(_cursorIndexOfAbertaEm);
            final Long _tmpFechadaEm;
            if (_cursor.isNull(_cursorIndexOfFechadaEm)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(_cursorIndexOfFechadaEm);
            }
            final StatusComanda _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusComanda(_tmp_1);
            final int _tmpTaxaServicoPercent;
            _tmpTaxaServicoPercent = _cursor.getInt(_cursorIndexOfTaxaServicoPercent);
            final boolean _tmpCobrarTaxaServico;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCobrarTaxaServico);
            _tmpCobrarTaxaServico = _tmp_2 != 0;
            final long _tmpCouvertMesaCentavos;
            _tmpCouvertMesaCentavos = _cursor.getLong(_cursorIndexOfCouvertMesaCentavos);
            final boolean _tmpCobrarCouvert;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCobrarCouvert);
            _tmpCobrarCouvert = _tmp_3 != 0;
            final int _tmpPessoasNaMesa;
            _tmpPessoasNaMesa = _cursor.getInt(_cursorIndexOfPessoasNaMesa);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final boolean _tmpSincronizado;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_4 != 0;
            // Each row becomes a new Comanda, so the list holds independent objects in query
            // order.
            _item = new Comanda(_tmpId,_tmpMesaId,_tmpTipo,_tmpNumeroPedido,_tmpNomeCliente,_tmpFuncionarioAberturaId,_tmpAbertaEm,_tmpFechadaEm,_tmpStatus,_tmpTaxaServicoPercent,_tmpCobrarTaxaServico,_tmpCouvertMesaCentavos,_tmpCobrarCouvert,_tmpPessoasNaMesa,_tmpObservacao,_tmpSincronizado);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only on collection, for the same reuse reason as in observar.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot read of 'BALCAO' rows with status 'ABERTA', oldest first, returned to the suspended
  // caller. Unlike the Flow methods, it does not follow later changes.
  @Override
  public Object balcaoEmAberto(final Continuation<? super List<Comanda>> $completion) {
    final String _sql = "SELECT * FROM comandas WHERE tipo = 'BALCAO' AND status = 'ABERTA' ORDER BY abertaEm";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine also cancel a query that is still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false selects the plain query path rather than a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Comanda>>() {
      @Override
      @NonNull
      public List<Comanda> call() throws Exception {
        // Passing the signal ties the running cursor query to the coroutine's cancellation.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMesaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mesaId");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfNomeCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeCliente");
          final int _cursorIndexOfFuncionarioAberturaId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioAberturaId");
          final int _cursorIndexOfAbertaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "abertaEm");
          final int _cursorIndexOfFechadaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fechadaEm");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTaxaServicoPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaServicoPercent");
          final int _cursorIndexOfCobrarTaxaServico = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarTaxaServico");
          final int _cursorIndexOfCouvertMesaCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "couvertMesaCentavos");
          final int _cursorIndexOfCobrarCouvert = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarCouvert");
          final int _cursorIndexOfPessoasNaMesa = CursorUtil.getColumnIndexOrThrow(_cursor, "pessoasNaMesa");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // An empty result yields an empty list, never null.
          final List<Comanda> _result = new ArrayList<Comanda>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Comanda _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpMesaId;
            _tmpMesaId = _cursor.getLong(_cursorIndexOfMesaId);
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTipo);
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final Integer _tmpNumeroPedido;
            if (_cursor.isNull(_cursorIndexOfNumeroPedido)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            }
            final String _tmpNomeCliente;
            _tmpNomeCliente = _cursor.getString(_cursorIndexOfNomeCliente);
            final long _tmpFuncionarioAberturaId;
            _tmpFuncionarioAberturaId = _cursor.getLong(_cursorIndexOfFuncionarioAberturaId);
            final long _tmpAbertaEm;
            _tmpAbertaEm = _cursor.getLong(_cursorIndexOfAbertaEm);
            final Long _tmpFechadaEm;
            if (_cursor.isNull(_cursorIndexOfFechadaEm)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(_cursorIndexOfFechadaEm);
            }
            final StatusComanda _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusComanda(_tmp_1);
            final int _tmpTaxaServicoPercent;
            _tmpTaxaServicoPercent = _cursor.getInt(_cursorIndexOfTaxaServicoPercent);
            final boolean _tmpCobrarTaxaServico;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCobrarTaxaServico);
            _tmpCobrarTaxaServico = _tmp_2 != 0;
            final long _tmpCouvertMesaCentavos;
            _tmpCouvertMesaCentavos = _cursor.getLong(_cursorIndexOfCouvertMesaCentavos);
            final boolean _tmpCobrarCouvert;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCobrarCouvert);
            _tmpCobrarCouvert = _tmp_3 != 0;
            final int _tmpPessoasNaMesa;
            _tmpPessoasNaMesa = _cursor.getInt(_cursorIndexOfPessoasNaMesa);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final boolean _tmpSincronizado;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_4 != 0;
            _item = new Comanda(_tmpId,_tmpMesaId,_tmpTipo,_tmpNumeroPedido,_tmpNomeCliente,_tmpFuncionarioAberturaId,_tmpAbertaEm,_tmpFechadaEm,_tmpStatus,_tmpTaxaServicoPercent,_tmpCobrarTaxaServico,_tmpCouvertMesaCentavos,_tmpCobrarCouvert,_tmpPessoasNaMesa,_tmpObservacao,_tmpSincronizado);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // This statement runs only once, so it goes back to the pool right after the cursor
          // closes, unlike the Flow methods that keep theirs.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Single read by id that returns null to the caller when no row has it. It is the same lookup as
  // observar, but it does not watch for later changes.
  @Override
  public Object porId(final long id, final Continuation<? super Comanda> $completion) {
    final String _sql = "SELECT * FROM comandas WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id fills the only placeholder, at index 1.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Runs on the plain query path with the cancellation signal, like balcaoEmAberto.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Comanda>() {
      @Override
      @Nullable
      public Comanda call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMesaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mesaId");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfNomeCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeCliente");
          final int _cursorIndexOfFuncionarioAberturaId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioAberturaId");
          final int _cursorIndexOfAbertaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "abertaEm");
          final int _cursorIndexOfFechadaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fechadaEm");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTaxaServicoPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaServicoPercent");
          final int _cursorIndexOfCobrarTaxaServico = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarTaxaServico");
          final int _cursorIndexOfCouvertMesaCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "couvertMesaCentavos");
          final int _cursorIndexOfCobrarCouvert = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarCouvert");
          final int _cursorIndexOfPessoasNaMesa = CursorUtil.getColumnIndexOrThrow(_cursor, "pessoasNaMesa");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final Comanda _result;
          // Only the first row is read; a query by id needs no loop.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpMesaId;
            _tmpMesaId = _cursor.getLong(_cursorIndexOfMesaId);
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTipo);
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final Integer _tmpNumeroPedido;
            if (_cursor.isNull(_cursorIndexOfNumeroPedido)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            }
            final String _tmpNomeCliente;
            _tmpNomeCliente = _cursor.getString(_cursorIndexOfNomeCliente);
            final long _tmpFuncionarioAberturaId;
            _tmpFuncionarioAberturaId = _cursor.getLong(_cursorIndexOfFuncionarioAberturaId);
            final long _tmpAbertaEm;
            _tmpAbertaEm = _cursor.getLong(_cursorIndexOfAbertaEm);
            final Long _tmpFechadaEm;
            if (_cursor.isNull(_cursorIndexOfFechadaEm)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(_cursorIndexOfFechadaEm);
            }
            final StatusComanda _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusComanda(_tmp_1);
            final int _tmpTaxaServicoPercent;
            _tmpTaxaServicoPercent = _cursor.getInt(_cursorIndexOfTaxaServicoPercent);
            final boolean _tmpCobrarTaxaServico;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCobrarTaxaServico);
            _tmpCobrarTaxaServico = _tmp_2 != 0;
            final long _tmpCouvertMesaCentavos;
            _tmpCouvertMesaCentavos = _cursor.getLong(_cursorIndexOfCouvertMesaCentavos);
            final boolean _tmpCobrarCouvert;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCobrarCouvert);
            _tmpCobrarCouvert = _tmp_3 != 0;
            final int _tmpPessoasNaMesa;
            _tmpPessoasNaMesa = _cursor.getInt(_cursorIndexOfPessoasNaMesa);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final boolean _tmpSincronizado;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_4 != 0;
            _result = new Comanda(_tmpId,_tmpMesaId,_tmpTipo,_tmpNumeroPedido,_tmpNomeCliente,_tmpFuncionarioAberturaId,_tmpAbertaEm,_tmpFechadaEm,_tmpStatus,_tmpTaxaServicoPercent,_tmpCobrarTaxaServico,_tmpCouvertMesaCentavos,_tmpCobrarCouvert,_tmpPessoasNaMesa,_tmpObservacao,_tmpSincronizado);
          } else {
            // No row with this id resumes the caller with null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in finally because nothing reuses this statement after the single run.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Finds a row for this mesaId whose status text is 'ABERTA'. LIMIT 1 caps the result at one row.
  // With no ORDER BY, the query sets no rule for which row comes back when several match; no match
  // gives null.
  @Override
  public Object abertaDaMesa(final long mesaId, final Continuation<? super Comanda> $completion) {
    final String _sql = "SELECT * FROM comandas WHERE mesaId = ? AND status = 'ABERTA' LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // mesaId is bound as the only argument; the status filter is a fixed literal in the SQL.
    _statement.bindLong(_argIndex, mesaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Comanda>() {
      @Override
      @Nullable
      public Comanda call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMesaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mesaId");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfNomeCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeCliente");
          final int _cursorIndexOfFuncionarioAberturaId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioAberturaId");
          final int _cursorIndexOfAbertaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "abertaEm");
          final int _cursorIndexOfFechadaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fechadaEm");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTaxaServicoPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaServicoPercent");
          final int _cursorIndexOfCobrarTaxaServico = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarTaxaServico");
          final int _cursorIndexOfCouvertMesaCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "couvertMesaCentavos");
          final int _cursorIndexOfCobrarCouvert = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarCouvert");
          final int _cursorIndexOfPessoasNaMesa = CursorUtil.getColumnIndexOrThrow(_cursor, "pessoasNaMesa");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final Comanda _result;
          // With LIMIT 1 the cursor holds zero or one row, so moveToFirst alone decides between a
          // Comanda and null.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpMesaId;
            _tmpMesaId = _cursor.getLong(_cursorIndexOfMesaId);
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTipo);
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final Integer _tmpNumeroPedido;
            if (_cursor.isNull(_cursorIndexOfNumeroPedido)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            }
            final String _tmpNomeCliente;
            _tmpNomeCliente = _cursor.getString(_cursorIndexOfNomeCliente);
            final long _tmpFuncionarioAberturaId;
            _tmpFuncionarioAberturaId = _cursor.getLong(_cursorIndexOfFuncionarioAberturaId);
            final long _tmpAbertaEm;
            _tmpAbertaEm = _cursor.getLong(_cursorIndexOfAbertaEm);
            final Long _tmpFechadaEm;
            if (_cursor.isNull(_cursorIndexOfFechadaEm)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(_cursorIndexOfFechadaEm);
            }
            final StatusComanda _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusComanda(_tmp_1);
            final int _tmpTaxaServicoPercent;
            _tmpTaxaServicoPercent = _cursor.getInt(_cursorIndexOfTaxaServicoPercent);
            final boolean _tmpCobrarTaxaServico;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCobrarTaxaServico);
            _tmpCobrarTaxaServico = _tmp_2 != 0;
            final long _tmpCouvertMesaCentavos;
            _tmpCouvertMesaCentavos = _cursor.getLong(_cursorIndexOfCouvertMesaCentavos);
            final boolean _tmpCobrarCouvert;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCobrarCouvert);
            _tmpCobrarCouvert = _tmp_3 != 0;
            final int _tmpPessoasNaMesa;
            _tmpPessoasNaMesa = _cursor.getInt(_cursorIndexOfPessoasNaMesa);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final boolean _tmpSincronizado;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_4 != 0;
            _result = new Comanda(_tmpId,_tmpMesaId,_tmpTipo,_tmpNumeroPedido,_tmpNomeCliente,_tmpFuncionarioAberturaId,_tmpAbertaEm,_tmpFechadaEm,_tmpStatus,_tmpTaxaServicoPercent,_tmpCobrarTaxaServico,_tmpCouvertMesaCentavos,_tmpCobrarCouvert,_tmpPessoasNaMesa,_tmpObservacao,_tmpSincronizado);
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

  // Returns one ComandaDoDia per 'ABERTA' row that has at least one itens_pedido row with status
  // 'ATIVO', oldest abertaEm first. Each summary carries the mesa and funcionario names plus
  // consumption and payment totals in centavos.
  @Override
  public Object abertasAgora(final Continuation<? super List<ComandaDoDia>> $completion) {
    // consumoCentavos sums price times quantity over ATIVO items only, and pagoCentavos sums all
    // payments of the row. IFNULL turns the NULL that SUM gives for no rows into 0. Example: ATIVO
    // items 1500 x 2 and 800 x 1, plus 999 x 1 with another status, give 3800. Payments of 2000
    // and 1000 give 3000. LEFT JOIN keeps rows whose mesaId or funcionarioAberturaId match
    // nothing, leaving nomeMesa or funcionario NULL.
    final String _sql = "\n"
            + "        SELECT c.id AS comandaId, c.numeroPedido AS numeroPedido, c.tipo AS tipo,\n"
            + "               c.status AS status, c.abertaEm AS abertaEm, c.fechadaEm AS fechadaEm,\n"
            + "               m.nome AS nomeMesa, f.nome AS funcionario,\n"
            + "               IFNULL((SELECT SUM(ip.precoUnitCentavos * ip.quantidade) FROM itens_pedido ip\n"
            + "                       WHERE ip.comandaId = c.id AND ip.status = 'ATIVO'), 0) AS consumoCentavos,\n"
            + "               IFNULL((SELECT SUM(p.valorCentavos) FROM pagamentos p WHERE p.comandaId = c.id), 0) AS pagoCentavos\n"
            + "        FROM comandas c\n"
            + "        LEFT JOIN mesas m ON m.id = c.mesaId\n"
            + "        LEFT JOIN funcionarios f ON f.id = c.funcionarioAberturaId\n"
            + "        WHERE c.status = 'ABERTA'\n"
            + "          AND EXISTS (SELECT 1 FROM itens_pedido ip WHERE ip.comandaId = c.id AND ip.status = 'ATIVO')\n"
            + "        ORDER BY c.abertaEm\n"
            + "        ";
    // No placeholders, so nothing is bound before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ComandaDoDia>>() {
      @Override
      @NonNull
      public List<ComandaDoDia> call() throws Exception {
        // The cancellation signal is passed here, as in the other one-shot reads.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          // Fixed indexes 0 to 9 follow the order of the SELECT list. Reordering the selected
          // columns requires changing these numbers too, since nothing looks them up by name.
          final int _cursorIndexOfComandaId = 0;
          final int _cursorIndexOfNumeroPedido = 1;
          final int _cursorIndexOfTipo = 2;
          final int _cursorIndexOfStatus = 3;
          final int _cursorIndexOfAbertaEm = 4;
          final int _cursorIndexOfFechadaEm = 5;
          final int _cursorIndexOfNomeMesa = 6;
          final int _cursorIndexOfFuncionario = 7;
          final int _cursorIndexOfConsumoCentavos = 8;
          final int _cursorIndexOfPagoCentavos = 9;
          final List<ComandaDoDia> _result = new ArrayList<ComandaDoDia>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ComandaDoDia _item;
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final Integer _tmpNumeroPedido;
            // numeroPedido can be NULL in comandas, so it keeps the null check used for full rows.
            if (_cursor.isNull(_cursorIndexOfNumeroPedido)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            }
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTipo);
            // tipo and status come back as stored text and go through the same converters used for
            // full rows.
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final StatusComanda _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusComanda(_tmp_1);
            final long _tmpAbertaEm;
            _tmpAbertaEm = _cursor.getLong(_cursorIndexOfAbertaEm);
            final Long _tmpFechadaEm;
            if (_cursor.isNull(_cursorIndexOfFechadaEm)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(_cursorIndexOfFechadaEm);
            }
            final String _tmpNomeMesa;
            // nomeMesa is NULL when the LEFT JOIN finds no mesa, so it is checked before reading.
            if (_cursor.isNull(_cursorIndexOfNomeMesa)) {
              _tmpNomeMesa = null;
            } else {
              _tmpNomeMesa = _cursor.getString(_cursorIndexOfNomeMesa);
            }
            final String _tmpFuncionario;
            // funcionario is NULL when no funcionarios row has the matching id.
            if (_cursor.isNull(_cursorIndexOfFuncionario)) {
              _tmpFuncionario = null;
            } else {
              _tmpFuncionario = _cursor.getString(_cursorIndexOfFuncionario);
            }
            final long _tmpConsumoCentavos;
            // consumoCentavos and pagoCentavos need no null check because IFNULL already replaced
            // NULL with 0.
            _tmpConsumoCentavos = _cursor.getLong(_cursorIndexOfConsumoCentavos);
            final long _tmpPagoCentavos;
            _tmpPagoCentavos = _cursor.getLong(_cursorIndexOfPagoCentavos);
            // ComandaDoDia takes its ten values by position, in this order.
            _item = new ComandaDoDia(_tmpComandaId,_tmpNumeroPedido,_tmpTipo,_tmpStatus,_tmpAbertaEm,_tmpFechadaEm,_tmpNomeMesa,_tmpFuncionario,_tmpConsumoCentavos,_tmpPagoCentavos);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Cursor first, then statement: the statement is returned to the pool only after the
          // cursor reading from it is closed.
          _statement.release();
        }
      }
    }, $completion);
  }

  // All rows whose status text is 'ABERTA', of every tipo, with no item or payment filter. There
  // is no ORDER BY, so the query sets no order for the list.
  @Override
  public Object todasAbertas(final Continuation<? super List<Comanda>> $completion) {
    final String _sql = "SELECT * FROM comandas WHERE status = 'ABERTA'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // Same one-shot pattern as balcaoEmAberto: plain query path, cancellable, statement released
    // in finally.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Comanda>>() {
      @Override
      @NonNull
      public List<Comanda> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfMesaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mesaId");
          final int _cursorIndexOfTipo = CursorUtil.getColumnIndexOrThrow(_cursor, "tipo");
          final int _cursorIndexOfNumeroPedido = CursorUtil.getColumnIndexOrThrow(_cursor, "numeroPedido");
          final int _cursorIndexOfNomeCliente = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeCliente");
          final int _cursorIndexOfFuncionarioAberturaId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioAberturaId");
          final int _cursorIndexOfAbertaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "abertaEm");
          final int _cursorIndexOfFechadaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "fechadaEm");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTaxaServicoPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "taxaServicoPercent");
          final int _cursorIndexOfCobrarTaxaServico = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarTaxaServico");
          final int _cursorIndexOfCouvertMesaCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "couvertMesaCentavos");
          final int _cursorIndexOfCobrarCouvert = CursorUtil.getColumnIndexOrThrow(_cursor, "cobrarCouvert");
          final int _cursorIndexOfPessoasNaMesa = CursorUtil.getColumnIndexOrThrow(_cursor, "pessoasNaMesa");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<Comanda> _result = new ArrayList<Comanda>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Comanda _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpMesaId;
            _tmpMesaId = _cursor.getLong(_cursorIndexOfMesaId);
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTipo);
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final Integer _tmpNumeroPedido;
            if (_cursor.isNull(_cursorIndexOfNumeroPedido)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            }
            final String _tmpNomeCliente;
            _tmpNomeCliente = _cursor.getString(_cursorIndexOfNomeCliente);
            final long _tmpFuncionarioAberturaId;
            _tmpFuncionarioAberturaId = _cursor.getLong(_cursorIndexOfFuncionarioAberturaId);
            final long _tmpAbertaEm;
            _tmpAbertaEm = _cursor.getLong(_cursorIndexOfAbertaEm);
            final Long _tmpFechadaEm;
            if (_cursor.isNull(_cursorIndexOfFechadaEm)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(_cursorIndexOfFechadaEm);
            }
            final StatusComanda _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusComanda(_tmp_1);
            final int _tmpTaxaServicoPercent;
            _tmpTaxaServicoPercent = _cursor.getInt(_cursorIndexOfTaxaServicoPercent);
            final boolean _tmpCobrarTaxaServico;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfCobrarTaxaServico);
            _tmpCobrarTaxaServico = _tmp_2 != 0;
            final long _tmpCouvertMesaCentavos;
            _tmpCouvertMesaCentavos = _cursor.getLong(_cursorIndexOfCouvertMesaCentavos);
            final boolean _tmpCobrarCouvert;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfCobrarCouvert);
            _tmpCobrarCouvert = _tmp_3 != 0;
            final int _tmpPessoasNaMesa;
            _tmpPessoasNaMesa = _cursor.getInt(_cursorIndexOfPessoasNaMesa);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final boolean _tmpSincronizado;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_4 != 0;
            // Full Comanda objects are built here, unlike abertasAgora, which returns ComandaDoDia
            // summaries.
            _item = new Comanda(_tmpId,_tmpMesaId,_tmpTipo,_tmpNumeroPedido,_tmpNomeCliente,_tmpFuncionarioAberturaId,_tmpAbertaEm,_tmpFechadaEm,_tmpStatus,_tmpTaxaServicoPercent,_tmpCobrarTaxaServico,_tmpCouvertMesaCentavos,_tmpCobrarCouvert,_tmpPessoasNaMesa,_tmpObservacao,_tmpSincronizado);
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

  // Flow of how many 'ABERTA' rows have at least one ATIVO item, using the same conditions as the
  // WHERE of abertasAgora.
  @Override
  public Flow<Integer> observarQuantasAbertas() {
    // The EXISTS test stops at the first ATIVO item it finds, so a row with five active items
    // still counts once.
    final String _sql = "\n"
            + "        SELECT COUNT(*) FROM comandas c\n"
            + "        WHERE c.status = 'ABERTA'\n"
            + "          AND EXISTS (SELECT 1 FROM itens_pedido ip WHERE ip.comandaId = c.id AND ip.status = 'ATIVO')\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both tables are watched because the EXISTS subquery reads itens_pedido. Adding the first
    // ATIVO item to an open row changes the count without any write to comandas.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"comandas",
        "itens_pedido"}, new Callable<Integer>() {
      @Override
      @Nullable
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // COUNT(*) yields one row even on an empty table, reading 0, so the else branch is only
          // a fallback that also gives 0.
          if (_cursor.moveToFirst()) {
            final int _tmp;
            // Column 0 is the only column, the count itself.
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

  // Flow of summaries for rows whose abertaEm lies between de and ate, newest first. It leaves out
  // status 'CANCELADA' and rows that have neither an ATIVO item nor any payment.
  @Override
  public Flow<List<ComandaDoDia>> observarPedidosDoDia(final long de, final long ate) {
    // BETWEEN includes both ends. With de = 1000 and ate = 2000, abertaEm 1000, 1500 and 2000
    // pass, while 2001 does not. If de is greater than ate, nothing matches. A row with no ATIVO
    // item but one payment still appears, with consumoCentavos 0.
    final String _sql = "\n"
            + "        SELECT c.id AS comandaId, c.numeroPedido AS numeroPedido, c.tipo AS tipo,\n"
            + "               c.status AS status, c.abertaEm AS abertaEm, c.fechadaEm AS fechadaEm,\n"
            + "               m.nome AS nomeMesa, f.nome AS funcionario,\n"
            + "               IFNULL((SELECT SUM(ip.precoUnitCentavos * ip.quantidade) FROM itens_pedido ip\n"
            + "                       WHERE ip.comandaId = c.id AND ip.status = 'ATIVO'), 0) AS consumoCentavos,\n"
            + "               IFNULL((SELECT SUM(p.valorCentavos) FROM pagamentos p WHERE p.comandaId = c.id), 0) AS pagoCentavos\n"
            + "        FROM comandas c\n"
            + "        LEFT JOIN mesas m ON m.id = c.mesaId\n"
            + "        LEFT JOIN funcionarios f ON f.id = c.funcionarioAberturaId\n"
            + "        WHERE c.abertaEm BETWEEN ? AND ? AND c.status <> 'CANCELADA'\n"
            + "          AND (\n"
            + "            EXISTS (SELECT 1 FROM itens_pedido ip WHERE ip.comandaId = c.id AND ip.status = 'ATIVO')\n"
            + "            OR EXISTS (SELECT 1 FROM pagamentos pg WHERE pg.comandaId = c.id)\n"
            + "          )\n"
            + "        ORDER BY c.abertaEm DESC\n"
            + "        ";
    // Two placeholders, so the query object is sized for two arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // de fills the first placeholder and ate the second, in the order they appear in BETWEEN.
    _statement.bindLong(_argIndex, de);
    _argIndex = 2;
    _statement.bindLong(_argIndex, ate);
    // All five tables read by the query or its subqueries are watched. A renamed mesa or a new
    // payment therefore also re-emits the list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"itens_pedido", "pagamentos",
        "comandas", "mesas", "funcionarios"}, new Callable<List<ComandaDoDia>>() {
      @Override
      @NonNull
      public List<ComandaDoDia> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Fixed positions match the SELECT list, which is the same as in abertasAgora.
          final int _cursorIndexOfComandaId = 0;
          final int _cursorIndexOfNumeroPedido = 1;
          final int _cursorIndexOfTipo = 2;
          final int _cursorIndexOfStatus = 3;
          final int _cursorIndexOfAbertaEm = 4;
          final int _cursorIndexOfFechadaEm = 5;
          final int _cursorIndexOfNomeMesa = 6;
          final int _cursorIndexOfFuncionario = 7;
          final int _cursorIndexOfConsumoCentavos = 8;
          final int _cursorIndexOfPagoCentavos = 9;
          final List<ComandaDoDia> _result = new ArrayList<ComandaDoDia>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ComandaDoDia _item;
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final Integer _tmpNumeroPedido;
            if (_cursor.isNull(_cursorIndexOfNumeroPedido)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(_cursorIndexOfNumeroPedido);
            }
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTipo);
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final StatusComanda _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusComanda(_tmp_1);
            final long _tmpAbertaEm;
            _tmpAbertaEm = _cursor.getLong(_cursorIndexOfAbertaEm);
            final Long _tmpFechadaEm;
            if (_cursor.isNull(_cursorIndexOfFechadaEm)) {
              _tmpFechadaEm = null;
            } else {
              _tmpFechadaEm = _cursor.getLong(_cursorIndexOfFechadaEm);
            }
            final String _tmpNomeMesa;
            if (_cursor.isNull(_cursorIndexOfNomeMesa)) {
              _tmpNomeMesa = null;
            } else {
              _tmpNomeMesa = _cursor.getString(_cursorIndexOfNomeMesa);
            }
            final String _tmpFuncionario;
            if (_cursor.isNull(_cursorIndexOfFuncionario)) {
              _tmpFuncionario = null;
            } else {
              _tmpFuncionario = _cursor.getString(_cursorIndexOfFuncionario);
            }
            final long _tmpConsumoCentavos;
            _tmpConsumoCentavos = _cursor.getLong(_cursorIndexOfConsumoCentavos);
            final long _tmpPagoCentavos;
            _tmpPagoCentavos = _cursor.getLong(_cursorIndexOfPagoCentavos);
            // Built exactly as in abertasAgora, so both methods give callers the same shape of
            // summary.
            _item = new ComandaDoDia(_tmpComandaId,_tmpNumeroPedido,_tmpTipo,_tmpStatus,_tmpAbertaEm,_tmpFechadaEm,_tmpNomeMesa,_tmpFuncionario,_tmpConsumoCentavos,_tmpPagoCentavos);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on collection, since the Flow keeps rerunning this statement with the same de
        // and ate.
        _statement.release();
      }
    });
  }

  // Returns an empty list, so no converter instance has to be supplied from outside for this DAO;
  // it builds __conversores itself.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
