/*
 * Stores and reads the order-item rows of the itens_pedido table on a Room database, mapping each
 * row to ItemPedido and back, and building the kitchen and delivery views by joining comandas and
 * mesas. Every write runs through CoroutinesRoom.execute with the write flag set, inside its own
 * transaction, so it either commits whole or rolls back. One-shot reads bind their query, run it
 * with a cancellation signal and release it in the same finally that closes the cursor; Flow reads
 * keep one bound query and re-run it whenever a watched table changes, releasing it only in
 * finalize. An item's progress is held in nullable timestamps (enviadoEm, then prontoEm, then
 * entregueEm), and the read filters and comanda-wide updates select rows by which of these are
 * still NULL. A single Conversores instance turns status and service-type values into text for
 * storage and back again for every mapper.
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
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ItemPedidoDao_Impl implements ItemPedidoDao {
  // Database that every adapter, shared statement, query and transaction in this class is bound
  // to; the constructor hands it to each helper so all work lands on the same connection pool and
  // invalidation tracker.
  private final RoomDatabase __db;

  // One converter instance shared by both bind methods and every row mapper: it writes StatusItem
  // as text into the status column and turns stored text back into StatusItem or TipoAtendimento,
  // so the literal 'ATIVO' used in the queries must match what statusItemParaTexto produces.
  private final Conversores __conversores = new Conversores();

  // Holds the INSERT statement for ItemPedido and rebinds it per entity; used only by inserir.
  private final EntityInsertionAdapter<ItemPedido> __insertionAdapterOfItemPedido;

  // Holds the full-row UPDATE keyed by id; used only by atualizar.
  private final EntityDeletionOrUpdateAdapter<ItemPedido> __updateAdapterOfItemPedido;

  // Reusable single-row statement that stamps prontoEm by item id; each call acquires it, binds
  // and releases it.
  private final SharedSQLiteStatement __preparedStmtOfMarcarPronto;

  // Reusable statement that stamps entregueEm on all qualifying items of one comanda.
  private final SharedSQLiteStatement __preparedStmtOfMarcarEntregue;

  // Reusable statement that stamps prontoEm on all qualifying items of one comanda.
  private final SharedSQLiteStatement __preparedStmtOfMarcarPedidoTodoPronto;

  // Reusable statement that sets or clears the clienteId of one item.
  private final SharedSQLiteStatement __preparedStmtOfAtribuirCliente;

  // Only builds the adapters and shared statements around the given database; no SQL is run here,
  // and each helper supplies its SQL text through createQuery when asked.
  public ItemPedidoDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemPedido = new EntityInsertionAdapter<ItemPedido>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity built with id 0 gets a key chosen
        // by SQLite if id is an INTEGER PRIMARY KEY, while any other id is stored as given; OR
        // ABORT makes a constraint clash such as a duplicate id fail the statement instead of
        // replacing the row.
        return "INSERT OR ABORT INTO `itens_pedido` (`id`,`comandaId`,`clienteId`,`itemCardapioId`,`nomeItem`,`precoUnitCentavos`,`quantidade`,`observacao`,`funcionarioId`,`criadoEm`,`enviadoEm`,`prontoEm`,`entregueEm`,`impressoNaCozinha`,`status`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ItemPedido entity) {
        // Positions 1 to 16 must follow the column order of the INSERT text exactly; adding or
        // moving a column means changing both the SQL and every bind index here.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getComandaId());
        // clienteId is a nullable Long, so a missing client is stored as SQL NULL instead of being
        // unboxed, which would throw.
        if (entity.getClienteId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getClienteId());
        }
        statement.bindLong(4, entity.getItemCardapioId());
        // nomeItem and observacao are bound without a null check, so the entity is expected to
        // carry non-null strings for both.
        statement.bindString(5, entity.getNomeItem());
        statement.bindLong(6, entity.getPrecoUnitCentavos());
        statement.bindLong(7, entity.getQuantidade());
        statement.bindString(8, entity.getObservacao());
        statement.bindLong(9, entity.getFuncionarioId());
        statement.bindLong(10, entity.getCriadoEm());
        // The three stage timestamps stay NULL until that stage happens; the read queries below
        // test IS NULL and IS NOT NULL on them, so storing 0 instead of NULL would make an item
        // look as if the stage had already been reached.
        if (entity.getEnviadoEm() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getEnviadoEm());
        }
        if (entity.getProntoEm() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getProntoEm());
        }
        if (entity.getEntregueEm() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getEntregueEm());
        }
        // Booleans are stored as 1 or 0; the row mappers read them back as true for any nonzero
        // value.
        final int _tmp = entity.getImpressoNaCozinha() ? 1 : 0;
        statement.bindLong(14, _tmp);
        // Status is stored as its text form, which the status = 'ATIVO' filters in the queries
        // compare against.
        final String _tmp_1 = __conversores.statusItemParaTexto(entity.getStatus());
        statement.bindString(15, _tmp_1);
        final int _tmp_2 = entity.getSincronizado() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
      }
    };
    this.__updateAdapterOfItemPedido = new EntityDeletionOrUpdateAdapter<ItemPedido>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Rewrites every column, id included, of the row whose id equals the entity's own id; if
        // no row has that id nothing changes and no error is raised.
        return "UPDATE OR ABORT `itens_pedido` SET `id` = ?,`comandaId` = ?,`clienteId` = ?,`itemCardapioId` = ?,`nomeItem` = ?,`precoUnitCentavos` = ?,`quantidade` = ?,`observacao` = ?,`funcionarioId` = ?,`criadoEm` = ?,`enviadoEm` = ?,`prontoEm` = ?,`entregueEm` = ?,`impressoNaCozinha` = ?,`status` = ?,`sincronizado` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ItemPedido entity) {
        // Parameters 1 to 16 mirror the insert binding; only the trailing WHERE parameter differs.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getComandaId());
        if (entity.getClienteId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getClienteId());
        }
        statement.bindLong(4, entity.getItemCardapioId());
        statement.bindString(5, entity.getNomeItem());
        statement.bindLong(6, entity.getPrecoUnitCentavos());
        statement.bindLong(7, entity.getQuantidade());
        statement.bindString(8, entity.getObservacao());
        statement.bindLong(9, entity.getFuncionarioId());
        statement.bindLong(10, entity.getCriadoEm());
        if (entity.getEnviadoEm() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getEnviadoEm());
        }
        if (entity.getProntoEm() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getProntoEm());
        }
        if (entity.getEntregueEm() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, entity.getEntregueEm());
        }
        final int _tmp = entity.getImpressoNaCozinha() ? 1 : 0;
        statement.bindLong(14, _tmp);
        final String _tmp_1 = __conversores.statusItemParaTexto(entity.getStatus());
        statement.bindString(15, _tmp_1);
        final int _tmp_2 = entity.getSincronizado() ? 1 : 0;
        statement.bindLong(16, _tmp_2);
        // Parameter 17 feeds WHERE id = ?, using the same id bound to position 1, so the primary
        // key itself is effectively left as it was.
        statement.bindLong(17, entity.getId());
      }
    };
    this.__preparedStmtOfMarcarPronto = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Sets prontoEm on one item by id with no status or stage test, so it also overwrites an
        // existing prontoEm and touches items that were never sent.
        final String _query = "UPDATE itens_pedido SET prontoEm = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarEntregue = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Stamps delivery only on active items that are ready and not yet delivered; already
        // delivered items keep their first timestamp, and items not yet ready are skipped rather
        // than marked.
        final String _query = "UPDATE itens_pedido SET entregueEm = ? WHERE comandaId = ? AND status = 'ATIVO' AND prontoEm IS NOT NULL AND entregueEm IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfMarcarPedidoTodoPronto = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Stamps readiness only on active items already sent to the kitchen and not yet ready, so
        // a repeat call leaves earlier timestamps untouched and unsent items stay out of the
        // kitchen flow.
        final String _query = "UPDATE itens_pedido SET prontoEm = ? WHERE comandaId = ? AND status = 'ATIVO' AND enviadoEm IS NOT NULL AND prontoEm IS NULL";
        return _query;
      }
    };
    this.__preparedStmtOfAtribuirCliente = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Binding NULL for clienteId detaches the item from any client; any other value links it
        // to that client.
        final String _query = "UPDATE itens_pedido SET clienteId = ? WHERE id = ?";
        return _query;
      }
    };
  }

  // Inserts one item and completes the coroutine with the row id returned by the adapter, which is
  // the id SQLite assigned when the entity carried 0.
  @Override
  public Object inserir(final ItemPedido item, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The insert runs between begin and end; setTransactionSuccessful is reached only if the
        // insert did not throw, so a failed insert is rolled back by endTransaction in the
        // finally.
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfItemPedido.insertAndReturnId(item);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes every field of the given item over its stored row, matched by id, and completes with
  // Unit.
  @Override
  public Object atualizar(final ItemPedido item, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The count of updated rows returned by handle is discarded, so callers cannot tell
          // whether any row matched.
          __updateAdapterOfItemPedido.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Sets the ready time of a single item to quando and completes with Unit.
  @Override
  public Object marcarPronto(final long itemId, final long quando,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Statement is acquired before binding; quando fills the first placeholder and itemId the
        // second, matching the order of SET and WHERE in the SQL text.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarPronto.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, quando);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, itemId);
        // The outer finally returns the statement to the shared holder even if the transaction
        // throws, so the next caller can acquire it again.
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
          __preparedStmtOfMarcarPronto.release(_stmt);
        }
      }
    }, $completion);
  }

  // Gives every active, ready and undelivered item of comandaId the same delivery time quando, in
  // one statement and one transaction.
  @Override
  public Object marcarEntregue(final long comandaId, final long quando,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Same acquire, bind, run, release sequence as marcarPronto; quando is position 1 and
        // comandaId position 2.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarEntregue.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, quando);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, comandaId);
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
          __preparedStmtOfMarcarEntregue.release(_stmt);
        }
      }
    }, $completion);
  }

  // Gives every active, sent and not yet ready item of comandaId the same ready time quando in one
  // statement.
  @Override
  public Object marcarPedidoTodoPronto(final long comandaId, final long quando,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // quando binds to the SET placeholder and comandaId to the WHERE placeholder, in the order
        // they appear in the SQL.
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarcarPedidoTodoPronto.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, quando);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, comandaId);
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
          __preparedStmtOfMarcarPedidoTodoPronto.release(_stmt);
        }
      }
    }, $completion);
  }

  // Sets or clears the client of one item and completes with Unit.
  @Override
  public Object atribuirCliente(final long itemId, final Long clienteId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfAtribuirCliente.acquire();
        int _argIndex = 1;
        // A null clienteId binds SQL NULL so the item is detached; otherwise the Long is unboxed
        // and bound.
        if (clienteId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, clienteId);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, itemId);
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
          __preparedStmtOfAtribuirCliente.release(_stmt);
        }
      }
    }, $completion);
  }

  // Emits the full list of a comanda's items, all statuses included, ordered by creation time, and
  // emits again whenever itens_pedido changes.
  @Override
  public Flow<List<ItemPedido>> observarDaComanda(final long comandaId) {
    final String _sql = "SELECT * FROM itens_pedido WHERE comandaId = ? ORDER BY criadoEm";
    // The query is bound once here and reused on every re-run of the Flow, which is why it is
    // released in finalize and not after each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comandaId);
    // The false flag runs each read outside a transaction; the single-table array is what triggers
    // re-emission, so changes to other tables do not refresh this list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"itens_pedido"}, new Callable<List<ItemPedido>>() {
      @Override
      @NonNull
      public List<ItemPedido> call() throws Exception {
        // No cancellation signal is passed, so a running read cannot be interrupted through one.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the order of columns in SELECT
          // * does not matter; a missing column throws instead of reading the wrong field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
          final int _cursorIndexOfClienteId = CursorUtil.getColumnIndexOrThrow(_cursor, "clienteId");
          final int _cursorIndexOfItemCardapioId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCardapioId");
          final int _cursorIndexOfNomeItem = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeItem");
          final int _cursorIndexOfPrecoUnitCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "precoUnitCentavos");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfFuncionarioId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfEnviadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "enviadoEm");
          final int _cursorIndexOfProntoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "prontoEm");
          final int _cursorIndexOfEntregueEm = CursorUtil.getColumnIndexOrThrow(_cursor, "entregueEm");
          final int _cursorIndexOfImpressoNaCozinha = CursorUtil.getColumnIndexOrThrow(_cursor, "impressoNaCozinha");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // The list is pre-sized to the row count, so an empty result gives an empty list, never
          // null.
          final List<ItemPedido> _result = new ArrayList<ItemPedido>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ItemPedido _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final Long _tmpClienteId;
            // isNull is checked first so a NULL clienteId becomes null rather than a number read
            // from an empty cell.
            if (_cursor.isNull(_cursorIndexOfClienteId)) {
              _tmpClienteId = null;
            } else {
              _tmpClienteId = _cursor.getLong(_cursorIndexOfClienteId);
            }
            final long _tmpItemCardapioId;
            _tmpItemCardapioId = _cursor.getLong(_cursorIndexOfItemCardapioId);
            final String _tmpNomeItem;
            _tmpNomeItem = _cursor.getString(_cursorIndexOfNomeItem);
            final long _tmpPrecoUnitCentavos;
            _tmpPrecoUnitCentavos = _cursor.getLong(_cursorIndexOfPrecoUnitCentavos);
            final int _tmpQuantidade;
            _tmpQuantidade = _cursor.getInt(_cursorIndexOfQuantidade);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final long _tmpFuncionarioId;
            _tmpFuncionarioId = _cursor.getLong(_cursorIndexOfFuncionarioId);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpEnviadoEm;
            // Each stage timestamp keeps its NULL as null, preserving the not-yet-reached meaning
            // used by the filters.
            if (_cursor.isNull(_cursorIndexOfEnviadoEm)) {
              _tmpEnviadoEm = null;
            } else {
              _tmpEnviadoEm = _cursor.getLong(_cursorIndexOfEnviadoEm);
            }
            final Long _tmpProntoEm;
            if (_cursor.isNull(_cursorIndexOfProntoEm)) {
              _tmpProntoEm = null;
            } else {
              _tmpProntoEm = _cursor.getLong(_cursorIndexOfProntoEm);
            }
            final Long _tmpEntregueEm;
            if (_cursor.isNull(_cursorIndexOfEntregueEm)) {
              _tmpEntregueEm = null;
            } else {
              _tmpEntregueEm = _cursor.getLong(_cursorIndexOfEntregueEm);
            }
            final boolean _tmpImpressoNaCozinha;
            final int _tmp;
            // Any nonzero stored value reads as true; 0 reads as false.
            _tmp = _cursor.getInt(_cursorIndexOfImpressoNaCozinha);
            _tmpImpressoNaCozinha = _tmp != 0;
            final StatusItem _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            // Stored text is turned back into a StatusItem by the shared converter, the reverse of
            // the write path.
            _tmpStatus = __conversores.textoParaStatusItem(_tmp_1);
            final boolean _tmpSincronizado;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_2 != 0;
            // Arguments must follow the ItemPedido constructor order, which matches the column
            // order used by the insert and update.
            _item = new ItemPedido(_tmpId,_tmpComandaId,_tmpClienteId,_tmpItemCardapioId,_tmpNomeItem,_tmpPrecoUnitCentavos,_tmpQuantidade,_tmpObservacao,_tmpFuncionarioId,_tmpCriadoEm,_tmpEnviadoEm,_tmpProntoEm,_tmpEntregueEm,_tmpImpressoNaCozinha,_tmpStatus,_tmpSincronizado);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound query only when the callable object is finalized, since the Flow may
        // re-run it many times before that.
        _statement.release();
      }
    });
  }

  // Reads once the active items of one comanda, ordered by creation time, and completes with the
  // list; rows with another status are left out.
  @Override
  public Object ativosDaComanda(final long comandaId,
      final Continuation<? super List<ItemPedido>> $completion) {
    final String _sql = "SELECT * FROM itens_pedido WHERE comandaId = ? AND status = 'ATIVO' ORDER BY criadoEm";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comandaId);
    // The cancellation signal lets cancelling the calling coroutine interrupt the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ItemPedido>>() {
      @Override
      @NonNull
      public List<ItemPedido> call() throws Exception {
        // The same signal is handed to the query so cancellation reaches the cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
          final int _cursorIndexOfClienteId = CursorUtil.getColumnIndexOrThrow(_cursor, "clienteId");
          final int _cursorIndexOfItemCardapioId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCardapioId");
          final int _cursorIndexOfNomeItem = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeItem");
          final int _cursorIndexOfPrecoUnitCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "precoUnitCentavos");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfFuncionarioId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfEnviadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "enviadoEm");
          final int _cursorIndexOfProntoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "prontoEm");
          final int _cursorIndexOfEntregueEm = CursorUtil.getColumnIndexOrThrow(_cursor, "entregueEm");
          final int _cursorIndexOfImpressoNaCozinha = CursorUtil.getColumnIndexOrThrow(_cursor, "impressoNaCozinha");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          // Empty result completes with an empty list.
          final List<ItemPedido> _result = new ArrayList<ItemPedido>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ItemPedido _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final Long _tmpClienteId;
            if (_cursor.isNull(_cursorIndexOfClienteId)) {
              _tmpClienteId = null;
            } else {
              _tmpClienteId = _cursor.getLong(_cursorIndexOfClienteId);
            }
            final long _tmpItemCardapioId;
            _tmpItemCardapioId = _cursor.getLong(_cursorIndexOfItemCardapioId);
            final String _tmpNomeItem;
            _tmpNomeItem = _cursor.getString(_cursorIndexOfNomeItem);
            final long _tmpPrecoUnitCentavos;
            _tmpPrecoUnitCentavos = _cursor.getLong(_cursorIndexOfPrecoUnitCentavos);
            final int _tmpQuantidade;
            _tmpQuantidade = _cursor.getInt(_cursorIndexOfQuantidade);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final long _tmpFuncionarioId;
            _tmpFuncionarioId = _cursor.getLong(_cursorIndexOfFuncionarioId);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpEnviadoEm;
            if (_cursor.isNull(_cursorIndexOfEnviadoEm)) {
              _tmpEnviadoEm = null;
            } else {
              _tmpEnviadoEm = _cursor.getLong(_cursorIndexOfEnviadoEm);
            }
            final Long _tmpProntoEm;
            if (_cursor.isNull(_cursorIndexOfProntoEm)) {
              _tmpProntoEm = null;
            } else {
              _tmpProntoEm = _cursor.getLong(_cursorIndexOfProntoEm);
            }
            final Long _tmpEntregueEm;
            if (_cursor.isNull(_cursorIndexOfEntregueEm)) {
              _tmpEntregueEm = null;
            } else {
              _tmpEntregueEm = _cursor.getLong(_cursorIndexOfEntregueEm);
            }
            final boolean _tmpImpressoNaCozinha;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfImpressoNaCozinha);
            _tmpImpressoNaCozinha = _tmp != 0;
            final StatusItem _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusItem(_tmp_1);
            final boolean _tmpSincronizado;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_2 != 0;
            _item = new ItemPedido(_tmpId,_tmpComandaId,_tmpClienteId,_tmpItemCardapioId,_tmpNomeItem,_tmpPrecoUnitCentavos,_tmpQuantidade,_tmpObservacao,_tmpFuncionarioId,_tmpCriadoEm,_tmpEnviadoEm,_tmpProntoEm,_tmpEntregueEm,_tmpImpressoNaCozinha,_tmpStatus,_tmpSincronizado);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Released together with the cursor because this query is used for a single read only.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reads once the active items of a comanda still marked as not printed in the kitchen; with no
  // ORDER BY, the row order is whatever SQLite returns.
  @Override
  public Object pendentesDeImpressao(final long comandaId,
      final Continuation<? super List<ItemPedido>> $completion) {
    // impressoNaCozinha = 0 matches the 0 written for false by the bind methods.
    final String _sql = "SELECT * FROM itens_pedido WHERE comandaId = ? AND status = 'ATIVO' AND impressoNaCozinha = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comandaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ItemPedido>>() {
      @Override
      @NonNull
      public List<ItemPedido> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
          final int _cursorIndexOfClienteId = CursorUtil.getColumnIndexOrThrow(_cursor, "clienteId");
          final int _cursorIndexOfItemCardapioId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCardapioId");
          final int _cursorIndexOfNomeItem = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeItem");
          final int _cursorIndexOfPrecoUnitCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "precoUnitCentavos");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfFuncionarioId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfEnviadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "enviadoEm");
          final int _cursorIndexOfProntoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "prontoEm");
          final int _cursorIndexOfEntregueEm = CursorUtil.getColumnIndexOrThrow(_cursor, "entregueEm");
          final int _cursorIndexOfImpressoNaCozinha = CursorUtil.getColumnIndexOrThrow(_cursor, "impressoNaCozinha");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<ItemPedido> _result = new ArrayList<ItemPedido>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ItemPedido _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final Long _tmpClienteId;
            if (_cursor.isNull(_cursorIndexOfClienteId)) {
              _tmpClienteId = null;
            } else {
              _tmpClienteId = _cursor.getLong(_cursorIndexOfClienteId);
            }
            final long _tmpItemCardapioId;
            _tmpItemCardapioId = _cursor.getLong(_cursorIndexOfItemCardapioId);
            final String _tmpNomeItem;
            _tmpNomeItem = _cursor.getString(_cursorIndexOfNomeItem);
            final long _tmpPrecoUnitCentavos;
            _tmpPrecoUnitCentavos = _cursor.getLong(_cursorIndexOfPrecoUnitCentavos);
            final int _tmpQuantidade;
            _tmpQuantidade = _cursor.getInt(_cursorIndexOfQuantidade);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final long _tmpFuncionarioId;
            _tmpFuncionarioId = _cursor.getLong(_cursorIndexOfFuncionarioId);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpEnviadoEm;
            if (_cursor.isNull(_cursorIndexOfEnviadoEm)) {
              _tmpEnviadoEm = null;
            } else {
              _tmpEnviadoEm = _cursor.getLong(_cursorIndexOfEnviadoEm);
            }
            final Long _tmpProntoEm;
            if (_cursor.isNull(_cursorIndexOfProntoEm)) {
              _tmpProntoEm = null;
            } else {
              _tmpProntoEm = _cursor.getLong(_cursorIndexOfProntoEm);
            }
            final Long _tmpEntregueEm;
            if (_cursor.isNull(_cursorIndexOfEntregueEm)) {
              _tmpEntregueEm = null;
            } else {
              _tmpEntregueEm = _cursor.getLong(_cursorIndexOfEntregueEm);
            }
            final boolean _tmpImpressoNaCozinha;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfImpressoNaCozinha);
            _tmpImpressoNaCozinha = _tmp != 0;
            final StatusItem _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusItem(_tmp_1);
            final boolean _tmpSincronizado;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_2 != 0;
            _item = new ItemPedido(_tmpId,_tmpComandaId,_tmpClienteId,_tmpItemCardapioId,_tmpNomeItem,_tmpPrecoUnitCentavos,_tmpQuantidade,_tmpObservacao,_tmpFuncionarioId,_tmpCriadoEm,_tmpEnviadoEm,_tmpProntoEm,_tmpEntregueEm,_tmpImpressoNaCozinha,_tmpStatus,_tmpSincronizado);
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

  // Reads once the active items of a comanda that have not been sent (enviadoEm is NULL); row
  // order is not fixed because the query has no ORDER BY.
  @Override
  public Object naoEnviados(final long comandaId,
      final Continuation<? super List<ItemPedido>> $completion) {
    // Filters on enviadoEm IS NULL, so items sent earlier are excluded even if later reset in
    // other columns.
    final String _sql = "SELECT * FROM itens_pedido WHERE comandaId = ? AND status = 'ATIVO' AND enviadoEm IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comandaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ItemPedido>>() {
      @Override
      @NonNull
      public List<ItemPedido> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfComandaId = CursorUtil.getColumnIndexOrThrow(_cursor, "comandaId");
          final int _cursorIndexOfClienteId = CursorUtil.getColumnIndexOrThrow(_cursor, "clienteId");
          final int _cursorIndexOfItemCardapioId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemCardapioId");
          final int _cursorIndexOfNomeItem = CursorUtil.getColumnIndexOrThrow(_cursor, "nomeItem");
          final int _cursorIndexOfPrecoUnitCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "precoUnitCentavos");
          final int _cursorIndexOfQuantidade = CursorUtil.getColumnIndexOrThrow(_cursor, "quantidade");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfFuncionarioId = CursorUtil.getColumnIndexOrThrow(_cursor, "funcionarioId");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfEnviadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "enviadoEm");
          final int _cursorIndexOfProntoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "prontoEm");
          final int _cursorIndexOfEntregueEm = CursorUtil.getColumnIndexOrThrow(_cursor, "entregueEm");
          final int _cursorIndexOfImpressoNaCozinha = CursorUtil.getColumnIndexOrThrow(_cursor, "impressoNaCozinha");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<ItemPedido> _result = new ArrayList<ItemPedido>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ItemPedido _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(_cursorIndexOfComandaId);
            final Long _tmpClienteId;
            if (_cursor.isNull(_cursorIndexOfClienteId)) {
              _tmpClienteId = null;
            } else {
              _tmpClienteId = _cursor.getLong(_cursorIndexOfClienteId);
            }
            final long _tmpItemCardapioId;
            _tmpItemCardapioId = _cursor.getLong(_cursorIndexOfItemCardapioId);
            final String _tmpNomeItem;
            _tmpNomeItem = _cursor.getString(_cursorIndexOfNomeItem);
            final long _tmpPrecoUnitCentavos;
            _tmpPrecoUnitCentavos = _cursor.getLong(_cursorIndexOfPrecoUnitCentavos);
            final int _tmpQuantidade;
            _tmpQuantidade = _cursor.getInt(_cursorIndexOfQuantidade);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final long _tmpFuncionarioId;
            _tmpFuncionarioId = _cursor.getLong(_cursorIndexOfFuncionarioId);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final Long _tmpEnviadoEm;
            if (_cursor.isNull(_cursorIndexOfEnviadoEm)) {
              _tmpEnviadoEm = null;
            } else {
              _tmpEnviadoEm = _cursor.getLong(_cursorIndexOfEnviadoEm);
            }
            final Long _tmpProntoEm;
            if (_cursor.isNull(_cursorIndexOfProntoEm)) {
              _tmpProntoEm = null;
            } else {
              _tmpProntoEm = _cursor.getLong(_cursorIndexOfProntoEm);
            }
            final Long _tmpEntregueEm;
            if (_cursor.isNull(_cursorIndexOfEntregueEm)) {
              _tmpEntregueEm = null;
            } else {
              _tmpEntregueEm = _cursor.getLong(_cursorIndexOfEntregueEm);
            }
            final boolean _tmpImpressoNaCozinha;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfImpressoNaCozinha);
            _tmpImpressoNaCozinha = _tmp != 0;
            final StatusItem _tmpStatus;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
            _tmpStatus = __conversores.textoParaStatusItem(_tmp_1);
            final boolean _tmpSincronizado;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_2 != 0;
            _item = new ItemPedido(_tmpId,_tmpComandaId,_tmpClienteId,_tmpItemCardapioId,_tmpNomeItem,_tmpPrecoUnitCentavos,_tmpQuantidade,_tmpObservacao,_tmpFuncionarioId,_tmpCriadoEm,_tmpEnviadoEm,_tmpProntoEm,_tmpEntregueEm,_tmpImpressoNaCozinha,_tmpStatus,_tmpSincronizado);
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

  // Emits one row per open comanda that has active items ready but not delivered, with the
  // earliest ready time and the count of such items, oldest-ready first. For example, a comanda
  // with items ready at 100 and 160 and a third already delivered yields one row with prontoEm 100
  // and itens 2.
  @Override
  public Flow<List<PedidoNaFila>> observarFilaDeEntrega() {
    // INNER JOIN drops items whose comanda row is missing, LEFT JOIN keeps comandas without a
    // table, and only comandas whose status is ABERTA or AGUARDANDO_RETIRADA appear.
    final String _sql = "\n"
            + "        SELECT c.id AS comandaId, c.numeroPedido AS numeroPedido, c.tipo AS tipo,\n"
            + "               c.nomeCliente AS nomeCliente, m.nome AS nomeMesa,\n"
            + "               MIN(ip.prontoEm) AS prontoEm, COUNT(*) AS itens\n"
            + "        FROM itens_pedido ip\n"
            + "        INNER JOIN comandas c ON c.id = ip.comandaId\n"
            + "        LEFT JOIN mesas m ON m.id = c.mesaId\n"
            + "        WHERE ip.status = 'ATIVO' AND ip.prontoEm IS NOT NULL AND ip.entregueEm IS NULL\n"
            + "          AND c.status IN ('ABERTA', 'AGUARDANDO_RETIRADA')\n"
            + "        GROUP BY c.id\n"
            + "        ORDER BY MIN(ip.prontoEm)\n"
            + "        ";
    // The query has no parameters, so zero arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // All three joined tables are watched, so a change to a comanda's status or a table name also
    // refreshes the queue.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"itens_pedido",
        "comandas", "mesas"}, new Callable<List<PedidoNaFila>>() {
      @Override
      @NonNull
      public List<PedidoNaFila> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PedidoNaFila> _result = new ArrayList<PedidoNaFila>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PedidoNaFila _item;
            final long _tmpComandaId;
            // Columns are read by position 0 to 6, following the alias order in the SELECT;
            // reordering the SELECT list requires changing these indexes.
            _tmpComandaId = _cursor.getLong(0);
            final Integer _tmpNumeroPedido;
            // numeroPedido may be NULL in the comandas row and is kept as a null Integer.
            if (_cursor.isNull(1)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(1);
            }
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(2);
            // tipo text is converted back to TipoAtendimento by the shared converter.
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final String _tmpNomeCliente;
            _tmpNomeCliente = _cursor.getString(3);
            final String _tmpNomeMesa;
            // nomeMesa is NULL when the comanda has no matching mesa through the LEFT JOIN.
            if (_cursor.isNull(4)) {
              _tmpNomeMesa = null;
            } else {
              _tmpNomeMesa = _cursor.getString(4);
            }
            final long _tmpProntoEm;
            // Read as a plain long because the WHERE clause keeps only rows with prontoEm set, so
            // MIN over each group has a value.
            _tmpProntoEm = _cursor.getLong(5);
            final int _tmpItens;
            // COUNT(*) counts the ready, undelivered active items of that comanda, since the WHERE
            // runs before grouping.
            _tmpItens = _cursor.getInt(6);
            _item = new PedidoNaFila(_tmpComandaId,_tmpNumeroPedido,_tmpTipo,_tmpNomeCliente,_tmpNomeMesa,_tmpProntoEm,_tmpItens);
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

  // Emits each active item sent to the kitchen but not yet ready, one row per item rather than per
  // comanda, oldest-sent first, limited to comandas that are ABERTA or AGUARDANDO_RETIRADA.
  @Override
  public Flow<List<ItemEmPreparo>> observarEmPreparo() {
    final String _sql = "\n"
            + "        SELECT ip.id AS id, ip.comandaId AS comandaId, ip.nomeItem AS nomeItem,\n"
            + "               ip.quantidade AS quantidade, ip.observacao AS observacao,\n"
            + "               ip.enviadoEm AS enviadoEm,\n"
            + "               c.tipo AS tipo, c.numeroPedido AS numeroPedido, c.nomeCliente AS nomeCliente,\n"
            + "               m.nome AS nomeMesa\n"
            + "        FROM itens_pedido ip\n"
            + "        INNER JOIN comandas c ON c.id = ip.comandaId\n"
            + "        LEFT JOIN mesas m ON m.id = c.mesaId\n"
            + "        WHERE ip.status = 'ATIVO' AND ip.enviadoEm IS NOT NULL AND ip.prontoEm IS NULL\n"
            + "          AND c.status IN ('ABERTA', 'AGUARDANDO_RETIRADA')\n"
            + "        ORDER BY ip.enviadoEm\n"
            + "        ";
    // No parameters, so zero arguments are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches items, comandas and mesas, because the rows draw columns from all three.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"itens_pedido",
        "comandas", "mesas"}, new Callable<List<ItemEmPreparo>>() {
      @Override
      @NonNull
      public List<ItemEmPreparo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ItemEmPreparo> _result = new ArrayList<ItemEmPreparo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ItemEmPreparo _item;
            final long _tmpId;
            // Positions 0 to 9 follow the alias order of the SELECT list.
            _tmpId = _cursor.getLong(0);
            final long _tmpComandaId;
            _tmpComandaId = _cursor.getLong(1);
            final String _tmpNomeItem;
            _tmpNomeItem = _cursor.getString(2);
            final int _tmpQuantidade;
            _tmpQuantidade = _cursor.getInt(3);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(4);
            final long _tmpEnviadoEm;
            // Read as a plain long because the WHERE clause requires enviadoEm to be set.
            _tmpEnviadoEm = _cursor.getLong(5);
            final TipoAtendimento _tmpTipo;
            final String _tmp;
            _tmp = _cursor.getString(6);
            _tmpTipo = __conversores.textoParaTipo(_tmp);
            final Integer _tmpNumeroPedido;
            // numeroPedido from the comanda may be NULL and stays null.
            if (_cursor.isNull(7)) {
              _tmpNumeroPedido = null;
            } else {
              _tmpNumeroPedido = _cursor.getInt(7);
            }
            final String _tmpNomeCliente;
            _tmpNomeCliente = _cursor.getString(8);
            final String _tmpNomeMesa;
            // NULL when the comanda has no mesa, because of the LEFT JOIN.
            if (_cursor.isNull(9)) {
              _tmpNomeMesa = null;
            } else {
              _tmpNomeMesa = _cursor.getString(9);
            }
            _item = new ItemEmPreparo(_tmpId,_tmpComandaId,_tmpNomeItem,_tmpQuantidade,_tmpObservacao,_tmpEnviadoEm,_tmpTipo,_tmpNumeroPedido,_tmpNomeCliente,_tmpNomeMesa);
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

  // Counts a comanda's active items not yet delivered, including ones never sent or not yet ready,
  // and completes with that number.
  @Override
  public Object naoEntregues(final long comandaId, final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM itens_pedido WHERE comandaId = ? AND status = 'ATIVO' AND entregueEm IS NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, comandaId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
      @Override
      @NonNull
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final Integer _result;
          // COUNT returns one row even when no item matches, giving 0; the else branch also yields
          // 0 if the cursor is empty.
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

  // Marks the listed items as printed in the kitchen in one UPDATE, whatever their status; the SQL
  // is built per call because its length depends on the list size.
  @Override
  public Object marcarImpressos(final List<Long> ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE itens_pedido SET impressoNaCozinha = 1 WHERE id IN (");
        final int _inputSize = ids.size();
        // One placeholder per id, so three ids produce WHERE id IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call, since the placeholder count varies; it is not held in a
        // shared statement.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Each Long is unboxed when bound, so the list must not contain null; positions start at 1
        // and follow the list order.
        for (long _item : ids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // The statement is compiled and bound before the transaction starts, and only the
        // execution runs inside it.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Stamps enviadoEm = quando on every listed item in one UPDATE, regardless of status or existing
  // value.
  @Override
  public Object marcarEnviados(final List<Long> ids, final long quando,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE itens_pedido SET enviadoEm = ");
        // The time placeholder comes before the IN list, so quando must be bound at position 1 and
        // the ids from position 2.
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id IN (");
        final int _inputSize = ids.size();
        // For ids 4 and 9 the text becomes UPDATE itens_pedido SET enviadoEm = ? WHERE id IN
        // (?,?), bound as 1 = quando, 2 = 4, 3 = 9.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, quando);
        _argIndex = 2;
        // Each id is unboxed, so a null entry would throw before the update runs.
        for (long _item : ids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // The update runs in its own transaction, so all listed rows change together or none do.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns an empty list, so no converter instances are reported as required from outside; this
  // class builds its own Conversores in the field initializer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
