/*
 * Copies lists received from the central into four local tables, each with its own
 * insert-or-replace adapter built in the constructor. Each gravar method writes a whole list
 * through its adapter in one transaction. Each apagar method builds a NOT IN delete sized to the
 * id list it gets. aplicar runs the inherited aplicar of EspelhoDao inside one Room transaction,
 * so any transaction opened by these methods while it runs nests inside it and commits or rolls
 * back with it. Funcionario cargo values pass through Conversores and are stored as text, and
 * booleans are stored as 1 and 0.
 */
package ai.seven.setmesa.dados;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Grava por cima (REPLACE pelo id) o que veio da central e apaga o que ela não mandou, nas tabelas
 * categorias, itens_cardapio, mesas e funcionarios.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class EspelhoDao_Impl extends EspelhoDao {
  // Shared by the four adapters, the delete statements and the outer transaction in aplicar.
  private final RoomDatabase __db;

  // Converts a Funcionario cargo into the text stored in the cargo column.
  private final Conversores __conversores = new Conversores();

  private final EntityInsertionAdapter<Categoria> __insertionAdapterOfCategoria;

  private final EntityInsertionAdapter<ItemCardapio> __insertionAdapterOfItemCardapio;

  private final EntityInsertionAdapter<Mesa> __insertionAdapterOfMesa;

  private final EntityInsertionAdapter<Funcionario> __insertionAdapterOfFuncionario;

  public EspelhoDao_Impl(@NonNull final RoomDatabase __db) {
    super();
    this.__db = __db;
    // nullif turns an id of 0 into NULL so SQLite assigns a key; any other id replaces the local
    // row with that id.
    this.__insertionAdapterOfCategoria = new EntityInsertionAdapter<Categoria>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `categorias` (`id`,`nome`,`ordem`,`ativo`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Categoria entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getNome());
        statement.bindLong(3, entity.getOrdem());
        final int _tmp = entity.getAtivo() ? 1 : 0;
        statement.bindLong(4, _tmp);
      }
    };
    // Bind positions follow id, categoriaId, nome, descricao, precoCentavos, ativo,
    // imprimeNaCozinha; both flags become 1 or 0.
    this.__insertionAdapterOfItemCardapio = new EntityInsertionAdapter<ItemCardapio>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `itens_cardapio` (`id`,`categoriaId`,`nome`,`descricao`,`precoCentavos`,`ativo`,`imprimeNaCozinha`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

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
      }
    };
    // Same shape as the categoria adapter: id, nome, ordem, ativo.
    this.__insertionAdapterOfMesa = new EntityInsertionAdapter<Mesa>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `mesas` (`id`,`nome`,`ordem`,`ativo`) VALUES (nullif(?, 0),?,?,?)";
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
    this.__insertionAdapterOfFuncionario = new EntityInsertionAdapter<Funcionario>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // REPLACE também resolve o índice único de nome: um funcionário local com o nome de um da
        // central dá lugar ao da central.
        return "INSERT OR REPLACE INTO `funcionarios` (`id`,`nome`,`senhaHash`,`cargo`,`ativo`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Funcionario entity) {
        // senhaHash is written exactly as received; no hashing happens here.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getNome());
        statement.bindString(3, entity.getSenhaHash());
        // The stored cargo text is whatever Conversores.cargoParaTexto returns for the entity's
        // cargo.
        final String _tmp = __conversores.cargoParaTexto(entity.getCargo());
        statement.bindString(4, _tmp);
        final int _tmp_1 = entity.getAtivo() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
      }
    };
  }

  @Override
  public Object gravarCategorias(final List<Categoria> itens,
      final Continuation<? super Unit> $completion) {
    // All four gravar methods delegate to __gravar with the adapter for their table.
    return __gravar(__insertionAdapterOfCategoria, itens, $completion);
  }

  @Override
  public Object gravarItens(final List<ItemCardapio> itens,
      final Continuation<? super Unit> $completion) {
    return __gravar(__insertionAdapterOfItemCardapio, itens, $completion);
  }

  @Override
  public Object gravarMesas(final List<Mesa> itens, final Continuation<? super Unit> $completion) {
    return __gravar(__insertionAdapterOfMesa, itens, $completion);
  }

  @Override
  public Object gravarFuncionarios(final List<Funcionario> itens,
      final Continuation<? super Unit> $completion) {
    return __gravar(__insertionAdapterOfFuncionario, itens, $completion);
  }

  // Insere a lista inteira numa transação com o adaptador dado.
  private <T> Object __gravar(@NonNull final EntityInsertionAdapter<T> _adaptador,
      final List<T> itens, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts each entity in list order with the same compiled statement. An empty list
          // writes nothing, and a failure on any entity rolls back the whole list.
          _adaptador.insert(itens);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object aplicar(final List<Categoria> categorias, final List<ItemCardapio> itens,
      final List<Mesa> mesas, final List<Funcionario> equipe,
      final Continuation<? super Unit> $completion) {
    // The inherited body runs as the block of withTransaction. Nothing is committed until it
    // returns, and an exception thrown from it undoes every table it touched.
    return RoomDatabaseKt.withTransaction(__db, (__cont) -> EspelhoDao_Impl.super.aplicar(categorias, itens, mesas, equipe, __cont), $completion);
  }

  @Override
  public Object apagarCategoriasForaDaLista(final List<Long> ids,
      final Continuation<? super Unit> $completion) {
    // The prefix must end with an open parenthesis; the helper appends the placeholders and the
    // closing one.
    return __apagarForaDaLista("DELETE FROM categorias WHERE id NOT IN (", ids, $completion);
  }

  @Override
  public Object apagarItensForaDaLista(final List<Long> ids,
      final Continuation<? super Unit> $completion) {
    return __apagarForaDaLista("DELETE FROM itens_cardapio WHERE id NOT IN (", ids, $completion);
  }

  @Override
  public Object apagarMesasForaDaLista(final List<Long> ids,
      final Continuation<? super Unit> $completion) {
    return __apagarForaDaLista("DELETE FROM mesas WHERE id NOT IN (", ids, $completion);
  }

  @Override
  public Object apagarFuncionariosForaDaLista(final List<Long> ids,
      final Continuation<? super Unit> $completion) {
    return __apagarForaDaLista("DELETE FROM funcionarios WHERE id NOT IN (", ids, $completion);
  }

  // Um marcador (?) por id na lista do NOT IN; o texto muda com o tamanho da lista, por isso a
  // instrução é compilada a cada chamada.
  private Object __apagarForaDaLista(@NonNull final String _inicio, final List<Long> ids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append(_inicio);
        // With ids [3, 7, 9] the text becomes DELETE FROM mesas WHERE id NOT IN (?,?,?). The loop
        // then binds 3, 7 and 9 at positions 1 to 3, so every other row is deleted.
        final int _inputSize = ids.size();
        // An empty list produces NOT IN (), which SQLite accepts and which matches every row, so
        // the whole table is emptied.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The list size is bounded by SQLite's limit on bound parameters per statement.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : ids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // The statement is compiled and bound before the transaction begins; only the delete
        // itself runs inside it.
        __db.beginTransaction();
        try {
          // Removes only rows whose id is absent from ids; a duplicate id in the list just repeats
          // a placeholder and changes nothing.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
