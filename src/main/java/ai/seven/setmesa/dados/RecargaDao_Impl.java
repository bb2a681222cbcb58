/*
 * Room data-access implementation for credit top-ups in the recargas table. inserir writes one row
 * inside a transaction through a shared insertion adapter, and observarRecentes returns a Flow of
 * all rows. The origin enum is converted to and from text by a Conversores instance, and the
 * synced flag is stored as 0 or 1.
 */
package ai.seven.setmesa.dados;

import android.database.Cursor;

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
public final class RecargaDao_Impl implements RecargaDao {
  private final RoomDatabase __db;

  // Created once in the constructor and reused for every insert.
  private final EntityInsertionAdapter<Recarga> __insercao;

  private final Conversores __conversores = new Conversores();

  public RecargaDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insercao = new EntityInsertionAdapter<Recarga>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // A bound id of 0 becomes NULL through nullif, so the database assigns the key. OR ABORT
        // makes a constraint clash throw rather than replace an existing row.
        return "INSERT OR ABORT INTO `recargas` (`id`,`creditos`,`origem`,`valorPagoCentavos`,`observacao`,`criadoEm`,`sincronizado`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Recarga entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCreditos());
        // The origin enum is stored as text, and textoParaOrigem must accept that same text when
        // reading.
        final String _tmp = __conversores.origemParaTexto(entity.getOrigem());
        statement.bindString(3, _tmp);
        statement.bindLong(4, entity.getValorPagoCentavos());
        statement.bindString(5, entity.getObservacao());
        statement.bindLong(6, entity.getCriadoEm());
        // true is stored as 1 and false as 0; the reader maps any non-zero value back to true.
        final int _tmp_1 = entity.getSincronizado() ? 1 : 0;
        statement.bindLong(7, _tmp_1);
      }
    };
  }

  @Override
  public Object inserir(final Recarga r, final Continuation<? super Long> $completion) {
    // Runs in a transaction context and resumes with the inserted rowid. An exception from the
    // adapter skips setTransactionSuccessful, so endTransaction rolls the row back.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insercao.insertAndReturnId(r);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<Recarga>> observarRecentes() {
    // Every recarga is emitted, newest first.
    final String _sql = "SELECT * FROM recargas ORDER BY criadoEm DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Every write to recargas re-runs the query and emits the list again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"recargas"}, new Callable<List<Recarga>>() {
      @Override
      @NonNull
      public List<Recarga> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name because of SELECT *; a renamed column throws here rather than
          // misreading data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCreditos = CursorUtil.getColumnIndexOrThrow(_cursor, "creditos");
          final int _cursorIndexOfOrigem = CursorUtil.getColumnIndexOrThrow(_cursor, "origem");
          final int _cursorIndexOfValorPagoCentavos = CursorUtil.getColumnIndexOrThrow(_cursor, "valorPagoCentavos");
          final int _cursorIndexOfObservacao = CursorUtil.getColumnIndexOrThrow(_cursor, "observacao");
          final int _cursorIndexOfCriadoEm = CursorUtil.getColumnIndexOrThrow(_cursor, "criadoEm");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final List<Recarga> _result = new ArrayList<Recarga>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Recarga _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpCreditos;
            _tmpCreditos = _cursor.getLong(_cursorIndexOfCreditos);
            final OrigemCredito _tmpOrigem;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfOrigem);
            _tmpOrigem = __conversores.textoParaOrigem(_tmp);
            final long _tmpValorPagoCentavos;
            _tmpValorPagoCentavos = _cursor.getLong(_cursorIndexOfValorPagoCentavos);
            final String _tmpObservacao;
            _tmpObservacao = _cursor.getString(_cursorIndexOfObservacao);
            final long _tmpCriadoEm;
            _tmpCriadoEm = _cursor.getLong(_cursorIndexOfCriadoEm);
            final boolean _tmpSincronizado;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_1 != 0;
            _item = new Recarga(_tmpId,_tmpCreditos,_tmpOrigem,_tmpValorPagoCentavos,_tmpObservacao,_tmpCriadoEm,_tmpSincronizado);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is reused on every re-emission, so it is returned to the pool only when this
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Empty because Conversores is instantiated directly instead of being supplied to Room.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
