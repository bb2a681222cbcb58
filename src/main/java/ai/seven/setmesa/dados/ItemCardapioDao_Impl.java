/*
 * Reads and writes menu items in the itens_cardapio table through Room. The constructor builds
 * three adapters for insert, delete and update, and CoroutinesRoom.execute wraps each call in a
 * transaction. Each observing method only prepares its SELECT and passes it to __observar.
 * __observar builds a Flow that reruns the query on every change to itens_cardapio and maps the
 * rows to ItemCardapio. vezesQueFoiPedido is the only read that looks at another table, where it
 * counts order lines.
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
public final class ItemCardapioDao_Impl implements ItemCardapioDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ItemCardapio> __insertionAdapterOfItemCardapio;

  private final EntityDeletionOrUpdateAdapter<ItemCardapio> __deletionAdapterOfItemCardapio;

  private final EntityDeletionOrUpdateAdapter<ItemCardapio> __updateAdapterOfItemCardapio;

  public ItemCardapioDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The insert uses OR REPLACE. A row that conflicts with an existing one, such as one with the
    // same nonzero id, replaces that row instead of failing, unlike the OR ABORT update below.
    this.__insertionAdapterOfItemCardapio = new EntityInsertionAdapter<ItemCardapio>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `itens_cardapio` (`id`,`categoriaId`,`nome`,`descricao`,`precoCentavos`,`ativo`,`imprimeNaCozinha`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      // Binds the seven columns in INSERT order. The id goes through nullif(?, 0), so an id of 0
      // is written as NULL and insertAndReturnId reports the id the row received.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ItemCardapio entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCategoriaId());
        statement.bindString(3, entity.getNome());
        statement.bindString(4, entity.getDescricao());
        // The price is bound as a whole integer, so stored prices carry no floating-point
        // rounding.
        statement.bindLong(5, entity.getPrecoCentavos());
        // ativo and imprimeNaCozinha are stored as 1 or 0, and __observar reads any nonzero value
        // back as true.
        final int _tmp = entity.getAtivo() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.getImprimeNaCozinha() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
      }
    };
    // Delete matches only on id; the other fields of the item are ignored.
    this.__deletionAdapterOfItemCardapio = new EntityDeletionOrUpdateAdapter<ItemCardapio>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `itens_cardapio` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ItemCardapio entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfItemCardapio = new EntityDeletionOrUpdateAdapter<ItemCardapio>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `itens_cardapio` SET `id` = ?,`categoriaId` = ?,`nome` = ?,`descricao` = ?,`precoCentavos` = ?,`ativo` = ?,`imprimeNaCozinha` = ? WHERE `id` = ?";
      }

      // Position 8 repeats the id for the WHERE clause, so the update rewrites the row in place
      // and leaves rows with other ids alone. If no row matches, nothing changes.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ItemCardapio entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCategoriaId());
        statement.bindString(3, entity.getNome());
        statement.bindString(4, entity.getDescricao());
        statement.bindLong(5, entity.getPrecoCentavos());
        final int _tmp = entity.getAtivo() ? 1 : 0;
        statement.bindLong(6, _tmp);
        final int _tmp_1 = entity.getImprimeNaCozinha() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
        statement.bindLong(8, entity.getId());
      }
    };
  }

  // Inserts one item in its own transaction and returns its row id. Because of OR REPLACE, a
  // conflicting row is replaced rather than raising an error.
  @Override
  public Object inserir(final ItemCardapio i, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfItemCardapio.insertAndReturnId(i);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // All items go in under a single transaction. If any insert throws, endTransaction runs without
  // setTransactionSuccessful and none of the items stay. An empty list inserts nothing and still
  // commits.
  @Override
  public Object inserirVarios(final List<ItemCardapio> itens,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfItemCardapio.insert(itens);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Removes the row whose id matches i; no other field of i is used.
  @Override
  public Object remover(final ItemCardapio i, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfItemCardapio.handle(i);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Overwrites all columns of the row with i's id. OR ABORT makes a constraint violation fail the
  // call and roll it back.
  @Override
  public Object atualizar(final ItemCardapio i, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfItemCardapio.handle(i);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Returns every item, active or not, grouped by categoriaId and sorted by name within each
  // category.
  @Override
  public Flow<List<ItemCardapio>> observarTodos() {
    final String _sql = "SELECT * FROM itens_cardapio ORDER BY categoriaId, nome";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __observar(_statement);
  }

  // Returns only rows stored with ativo = 1, in the same category-then-name order.
  @Override
  public Flow<List<ItemCardapio>> observarAtivos() {
    final String _sql = "SELECT * FROM itens_cardapio WHERE ativo = 1 ORDER BY categoriaId, nome";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __observar(_statement);
  }

  // Returns the active items of one category. Ordering by nome alone is enough because the
  // argument fixes categoriaId.
  @Override
  public Flow<List<ItemCardapio>> observarPorCategoria(final long catId) {
    final String _sql = "SELECT * FROM itens_cardapio WHERE categoriaId = ? AND ativo = 1 ORDER BY nome";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, catId);
    return __observar(_statement);
  }

  // One-shot count read from itens_pedido. It does not watch that table, so callers get a
  // snapshot, and an empty cursor falls back to 0.
  @Override
  public Object vezesQueFoiPedido(final long itemId,
      final Continuation<? super Integer> $completion) {
    // Linhas de pedido (não unidades) ainda ativas que apontam para o item do cardápio.
    final String _sql = "SELECT COUNT(*) FROM itens_pedido WHERE itemCardapioId = ? AND status = 'ATIVO'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    // Cancelling the calling coroutine signals the query to stop.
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
          // The statement is used once, so it is released as soon as the cursor closes.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Flow de uma consulta SELECT * FROM itens_cardapio; reemite a cada mudança na tabela.
  private Flow<List<ItemCardapio>> __observar(@NonNull final RoomSQLiteQuery _statement) {
    // The Flow is tied to itens_cardapio only, so changes in other tables do not make it emit
    // again. The statement, with arguments already bound by the caller, is reused on every rerun.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"itens_cardapio"}, new Callable<List<ItemCardapio>>() {
      @Override
      @NonNull
      public List<ItemCardapio> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run, so the mapping works with any
          // column order from SELECT *.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCategoriaId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoriaId");
          final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
          final int _cursorIndexOfDescricao = CursorUtil.getColumnIndexOrThrow(_cursor, "descricao");
          final int _cursorIndexOfPrecoCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "precoCentavos");
          final int _cursorIndexOfAtivo = CursorUtil.getColumnIndexOrThrow(_cursor, "ativo");
          final int _cursorIndexOfImprimeNaCozinha = CursorUtil.getColumnIndexOrThrow(_cursor, "imprimeNaCozinha");
          // The list is presized from the row count, and an empty result gives an empty list.
          final List<ItemCardapio> _result = new ArrayList<ItemCardapio>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ItemCardapio _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCategoriaId;
            _tmpCategoriaId = _cursor.getLong(_cursorIndexOfCategoriaId);
            final String _tmpNome;
            _tmpNome = _cursor.getString(_cursorIndexOfNome);
            final String _tmpDescricao;
            _tmpDescricao = _cursor.getString(_cursorIndexOfDescricao);
            final long _tmpPrecoCentavos;
            // The price is read back as a long, the same integer width it was bound with.
            _tmpPrecoCentavos = _cursor.getLong(_cursorIndexOfPrecoCentavos);
            final boolean _tmpAtivo;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAtivo);
            _tmpAtivo = _tmp != 0;
            final boolean _tmpImprimeNaCozinha;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfImprimeNaCozinha);
            _tmpImprimeNaCozinha = _tmp_1 != 0;
            _item = new ItemCardapio(_tmpId,_tmpCategoriaId,_tmpNome,_tmpDescricao,_tmpPrecoCentavos,_tmpAtivo,_tmpImprimeNaCozinha);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement serves the Flow's query for as long as the Flow lives. It returns to the
      // pool only when this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // The list is empty because this DAO reads and writes no column that needs a converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
