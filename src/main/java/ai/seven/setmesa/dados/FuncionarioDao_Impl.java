/*
 * Maps employee rows of the funcionarios table to and from Funcionario objects on top of Room. The
 * constructor builds three statement adapters for insert, delete and update, and each write runs
 * in its own transaction through CoroutinesRoom.execute, so a failure rolls that statement back.
 * Reads either return a Flow that reruns the query whenever funcionarios changes, or run once as a
 * suspending call. Both read paths turn rows into objects through __lerFuncionarios, and counts go
 * through __contar. The Conversores field is shared by writes and reads to turn Cargo into text
 * and back.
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
public final class FuncionarioDao_Impl implements FuncionarioDao {
  // Database that every adapter, query and transaction in this class runs against; it is set once
  // in the constructor.
  private final RoomDatabase __db;

  // Converter for the cargo column. The same instance serves the bind methods and
  // __lerFuncionarios, so the text written by cargoParaTexto must be what textoParaCargo reads
  // back.
  private final Conversores __conversores = new Conversores();

  // Insert statement kept for the life of the object; its bind fills the five placeholders in
  // column order.
  private final EntityInsertionAdapter<Funcionario> __insertionAdapterOfFuncionario;

  private final EntityDeletionOrUpdateAdapter<Funcionario> __deletionAdapterOfFuncionario;

  private final EntityDeletionOrUpdateAdapter<Funcionario> __updateAdapterOfFuncionario;

  public FuncionarioDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFuncionario = new EntityInsertionAdapter<Funcionario>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT: um nome repetido esbarra no índice único index_funcionarios_nome e falha.
        return "INSERT OR ABORT INTO `funcionarios` (`id`,`nome`,`senhaHash`,`cargo`,`ativo`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      // Binds the values in INSERT column order. The id goes into nullif(?, 0), so an id of 0 is
      // written as NULL rather than a literal 0, and insertAndReturnId reports the row id the
      // database gave the new row.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Funcionario entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getNome());
        statement.bindString(3, entity.getSenhaHash());
        final String _tmp = __conversores.cargoParaTexto(entity.getCargo());
        statement.bindString(4, _tmp);
        // Booleans are stored as 1 or 0. The ativo = 1 filters in observarAtivos and ativos depend
        // on true always being written as 1.
        final int _tmp_1 = entity.getAtivo() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
      }
    };
    // Delete matches on id alone; the other fields of the Funcionario passed in are not bound and
    // have no effect.
    this.__deletionAdapterOfFuncionario = new EntityDeletionOrUpdateAdapter<Funcionario>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `funcionarios` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Funcionario entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    this.__updateAdapterOfFuncionario = new EntityDeletionOrUpdateAdapter<Funcionario>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `funcionarios` SET `id` = ?,`nome` = ?,`senhaHash` = ?,`cargo` = ?,`ativo` = ? WHERE `id` = ?";
      }

      // Binds the five SET values, then binds the same id again at position 6 for the WHERE
      // clause. The row keeps its id, and an id that matches no row leaves the table untouched
      // without an error.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Funcionario entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getNome());
        statement.bindString(3, entity.getSenhaHash());
        final String _tmp = __conversores.cargoParaTexto(entity.getCargo());
        statement.bindString(4, _tmp);
        final int _tmp_1 = entity.getAtivo() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        statement.bindLong(6, entity.getId());
      }
    };
  }

  // Runs on Room's write path (the true flag) inside a transaction. If insertAndReturnId throws,
  // for example on a duplicate name, setTransactionSuccessful is skipped and endTransaction rolls
  // the insert back. The returned Long is the new row's id.
  @Override
  public Object inserir(final Funcionario f, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfFuncionario.insertAndReturnId(f);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Deletes the row whose id equals f's id. If no row matches, nothing is deleted and the call
  // still completes with Unit.
  @Override
  public Object remover(final Funcionario f, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfFuncionario.handle(f);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Writes every column of f over the row with the same id, in one transaction. A name already
  // used by another row makes the OR ABORT fail, and nothing changes.
  @Override
  public Object atualizar(final Funcionario f, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfFuncionario.handle(f);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Flow of active employees sorted by name. Room reruns the query and emits a new list each time
  // a write invalidates funcionarios.
  @Override
  public Flow<List<Funcionario>> observarAtivos() {
    final String _sql = "SELECT * FROM funcionarios WHERE ativo = 1 ORDER BY nome";
    // The statement is acquired once and shared by every rerun of the Flow, so it is released only
    // in finalize below, not after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"funcionarios"}, new Callable<List<Funcionario>>() {
      @Override
      @NonNull
      public List<Funcionario> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __lerFuncionarios(_cursor);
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

  // Works like observarAtivos but without the ativo filter, so inactive employees are included.
  @Override
  public Flow<List<Funcionario>> observarTodos() {
    final String _sql = "SELECT * FROM funcionarios ORDER BY nome";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"funcionarios"}, new Callable<List<Funcionario>>() {
      @Override
      @NonNull
      public List<Funcionario> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return __lerFuncionarios(_cursor);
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

  // One-shot read of active employees. The cancellation signal lets a cancelled calling coroutine
  // abort the running query.
  @Override
  public Object ativos(final Continuation<? super List<Funcionario>> $completion) {
    final String _sql = "SELECT * FROM funcionarios WHERE ativo = 1 ORDER BY nome";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Funcionario>>() {
      @Override
      @NonNull
      public List<Funcionario> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          return __lerFuncionarios(_cursor);
        } finally {
          // Unlike in the Flow variants, the statement runs only once here, so it goes back to
          // Room's pool right after the cursor closes.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // The cargo literal 'GERENTE' must match the text Conversores writes for that Cargo, or no rows
  // come back.
  @Override
  public Object gerentesAtivos(final Continuation<? super List<Funcionario>> $completion) {
    final String _sql = "SELECT * FROM funcionarios WHERE ativo = 1 AND cargo = 'GERENTE' ORDER BY nome";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Funcionario>>() {
      @Override
      @NonNull
      public List<Funcionario> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          return __lerFuncionarios(_cursor);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns null when no row has this id; otherwise it returns the first row the cursor reads.
  @Override
  public Object porId(final long id, final Continuation<? super Funcionario> $completion) {
    final String _sql = "SELECT * FROM funcionarios WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Funcionario>() {
      @Override
      @Nullable
      public Funcionario call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, _cancellationSignal);
        try {
          final List<Funcionario> _lista = __lerFuncionarios(_cursor);
          return _lista.isEmpty() ? null : _lista.get(0);
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Counts every employee row, active or not.
  @Override
  public Object quantidade(final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM funcionarios";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __contar(_statement, $completion);
  }

  // Reads the turnos table, not funcionarios. It counts the turno rows whose funcionarioId is
  // funcId, giving 0 for an employee with none.
  @Override
  public Object turnosDoFuncionario(final long funcId,
      final Continuation<? super Integer> $completion) {
    final String _sql = "SELECT COUNT(*) FROM turnos WHERE funcionarioId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, funcId);
    return __contar(_statement, $completion);
  }

  // Roda um SELECT COUNT(*) de uma vez e devolve o número (0 se não vier linha).
  private Object __contar(@NonNull final RoomSQLiteQuery _statement,
      final Continuation<? super Integer> $completion) {
    // The statement arrives with its arguments already bound. It is released in the finally block,
    // so callers must not reuse it after this call.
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
            // COUNT(*) yields a row with the count in column 0, read here as an int.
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

  // Lê as linhas de SELECT * FROM funcionarios; o cargo volta pelo Conversores.
  private List<Funcionario> __lerFuncionarios(@NonNull final Cursor _cursor) {
    // Columns are found by name, so the mapping works whatever order SELECT * returns them in. A
    // missing column throws instead of reading the wrong field.
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfNome = CursorUtil.getColumnIndexOrThrow(_cursor, "nome");
    final int _cursorIndexOfSenhaHash = CursorUtil.getColumnIndexOrThrow(_cursor, "senhaHash");
    final int _cursorIndexOfCargo = CursorUtil.getColumnIndexOrThrow(_cursor, "cargo");
    final int _cursorIndexOfAtivo = CursorUtil.getColumnIndexOrThrow(_cursor, "ativo");
    // The list is presized from the row count. An empty result gives an empty list, never null.
    final List<Funcionario> _result = new ArrayList<Funcionario>(_cursor.getCount());
    // The cursor starts before the first row, so moveToNext visits each row once, in the query's
    // ORDER BY order.
    while (_cursor.moveToNext()) {
      final Funcionario _item;
      final long _tmpId;
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      final String _tmpNome;
      _tmpNome = _cursor.getString(_cursorIndexOfNome);
      final String _tmpSenhaHash;
      _tmpSenhaHash = _cursor.getString(_cursorIndexOfSenhaHash);
      final Cargo _tmpCargo;
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfCargo);
      _tmpCargo = __conversores.textoParaCargo(_tmp);
      final boolean _tmpAtivo;
      final int _tmp_1;
      _tmp_1 = _cursor.getInt(_cursorIndexOfAtivo);
      // Any nonzero value reads as true, the inverse of the 1/0 binding used on writes.
      _tmpAtivo = _tmp_1 != 0;
      _item = new Funcionario(_tmpId,_tmpNome,_tmpSenhaHash,_tmpCargo,_tmpAtivo);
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
