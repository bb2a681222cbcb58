/*
 * Stores and reads licence state in the `licenca` table through a Room `RoomDatabase`, exposing a
 * save, a live observation and a one-shot read. `salvar` writes a whole `Licenca` through a
 * prepared INSERT OR REPLACE inside an explicit transaction. `observar` and `buscar` both run the
 * same query for the row with id 1 and map its fourteen columns back into a `Licenca`, or yield
 * null when that row does not exist. `observar` returns a Flow that re-queries whenever the table
 * changes. `buscar` suspends once and can be cancelled mid-query. Booleans travel as 0/1 integers
 * in both directions.
 */
package ai.seven.setmesa.dados;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Every method works through the two fields below, which are built once in the constructor and
 * shared by all calls on this instance.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LicencaDao_Impl implements LicencaDao {
  // Supplies the connection, the transactions and the table-change notifications that drive the
  // Flow in `observar`.
  private final RoomDatabase db;

  // Holds the compiled insert statement so each save only rebinds values instead of rebuilding the
  // SQL.
  private final EntityInsertionAdapter<Licenca> __insertionAdapterOfLicenca;

  public LicencaDao_Impl(@NonNull final RoomDatabase db) {
    this.db = db;
    this.__insertionAdapterOfLicenca = new EntityInsertionAdapter<Licenca>(db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a unique or primary key is
        // deleted and the new one inserted, so saving twice with the same key overwrites instead
        // of failing.
        return "INSERT OR REPLACE INTO `licenca` (`id`,`instalacaoId`,`creditos`,`vendasConsumidas`,`cortesiaTamanho`,`cortesiaUsada`,`cortesiasConcedidas`,`cortesiasMaximas`,`mesDaUltimaCortesia`,`primeiraRecargaFeita`,`bloqueado`,`bonusEntregue`,`ultimaConsultaEm`,`sincronizado`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Licenca entity) {
        // Placeholder positions are 1-based and must follow the column order in the INSERT above;
        // adding or moving a column means changing both together.
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getInstalacaoId());
        statement.bindLong(3, entity.getCreditos());
        statement.bindLong(4, entity.getVendasConsumidas());
        statement.bindLong(5, entity.getCortesiaTamanho());
        statement.bindLong(6, entity.getCortesiaUsada());
        statement.bindLong(7, entity.getCortesiasConcedidas());
        statement.bindLong(8, entity.getCortesiasMaximas());
        statement.bindString(9, entity.getMesDaUltimaCortesia());
        // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for false; the
        // readers below turn any nonzero value back into true.
        final int _tmp = entity.getPrimeiraRecargaFeita() ? 1 : 0;
        statement.bindLong(10, _tmp);
        final int _tmp_1 = entity.getBloqueado() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        final int _tmp_2 = entity.getBonusEntregue() ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        // Bound as a long, matching the `getLong` used when the row is read back.
        statement.bindLong(13, entity.getUltimaConsultaEm());
        final int _tmp_3 = entity.getSincronizado() ? 1 : 0;
        statement.bindLong(14, _tmp_3);
      }
    };
  }

  @Override
  public Object salvar(final Licenca l, final Continuation<? super Unit> $completion) {
    // The `true` argument asks Room to run the callable in a transaction context off the caller's
    // thread; the result reaches the caller through `$completion`.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // If `insert` throws, `setTransactionSuccessful` is skipped and `endTransaction` in the
        // finally block rolls the write back; otherwise it commits.
        db.beginTransaction();
        try {
          __insertionAdapterOfLicenca.insert(l);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<Licenca> observar() {
    // Only the row with id 1 is read, so rows saved under any other id are never seen by
    // `observar` or `buscar`.
    final String _sql = "SELECT * FROM licenca WHERE id = 1";
    // Zero bind arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-runs the callable and emits its result each time the `licenca` table is modified
    // through this database, so collectors see every saved state.
    return CoroutinesRoom.createFlow(db, false, new String[] {"licenca"}, new Callable<Licenca>() {
      @Override
      @Nullable
      public Licenca call() throws Exception {
        // No cancellation signal is passed here, unlike `buscar`.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are found by name rather than position, so the column order of `SELECT *` does
          // not matter; a missing column makes the lookup throw instead of reading the wrong
          // field.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInstalacaoId = CursorUtil.getColumnIndexOrThrow(_cursor, "instalacaoId");
          final int _cursorIndexOfCreditos = CursorUtil.getColumnIndexOrThrow(_cursor, "creditos");
          final int _cursorIndexOfVendasConsumidas = CursorUtil.getColumnIndexOrThrow(_cursor, "vendasConsumidas");
          final int _cursorIndexOfCortesiaTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "cortesiaTamanho");
          final int _cursorIndexOfCortesiaUsada = CursorUtil.getColumnIndexOrThrow(_cursor, "cortesiaUsada");
          final int _cursorIndexOfCortesiasConcedidas = CursorUtil.getColumnIndexOrThrow(_cursor, "cortesiasConcedidas");
          final int _cursorIndexOfCortesiasMaximas = CursorUtil.getColumnIndexOrThrow(_cursor, "cortesiasMaximas");
          final int _cursorIndexOfMesDaUltimaCortesia = CursorUtil.getColumnIndexOrThrow(_cursor, "mesDaUltimaCortesia");
          final int _cursorIndexOfPrimeiraRecargaFeita = CursorUtil.getColumnIndexOrThrow(_cursor, "primeiraRecargaFeita");
          final int _cursorIndexOfBloqueado = CursorUtil.getColumnIndexOrThrow(_cursor, "bloqueado");
          final int _cursorIndexOfBonusEntregue = CursorUtil.getColumnIndexOrThrow(_cursor, "bonusEntregue");
          final int _cursorIndexOfUltimaConsultaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaConsultaEm");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final Licenca _result;
          // An empty result gives null, so observers receive null until a licence with id 1 has
          // been saved.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpInstalacaoId;
            _tmpInstalacaoId = _cursor.getString(_cursorIndexOfInstalacaoId);
            final long _tmpCreditos;
            _tmpCreditos = _cursor.getLong(_cursorIndexOfCreditos);
            final long _tmpVendasConsumidas;
            _tmpVendasConsumidas = _cursor.getLong(_cursorIndexOfVendasConsumidas);
            final int _tmpCortesiaTamanho;
            _tmpCortesiaTamanho = _cursor.getInt(_cursorIndexOfCortesiaTamanho);
            final int _tmpCortesiaUsada;
            _tmpCortesiaUsada = _cursor.getInt(_cursorIndexOfCortesiaUsada);
            final int _tmpCortesiasConcedidas;
            _tmpCortesiasConcedidas = _cursor.getInt(_cursorIndexOfCortesiasConcedidas);
            final int _tmpCortesiasMaximas;
            _tmpCortesiasMaximas = _cursor.getInt(_cursorIndexOfCortesiasMaximas);
            final String _tmpMesDaUltimaCortesia;
            _tmpMesDaUltimaCortesia = _cursor.getString(_cursorIndexOfMesDaUltimaCortesia);
            final boolean _tmpPrimeiraRecargaFeita;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPrimeiraRecargaFeita);
            // A stored 1 becomes true and 0 becomes false; the same rule holds for the three flags
            // below.
            _tmpPrimeiraRecargaFeita = _tmp != 0;
            final boolean _tmpBloqueado;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBloqueado);
            _tmpBloqueado = _tmp_1 != 0;
            final boolean _tmpBonusEntregue;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBonusEntregue);
            _tmpBonusEntregue = _tmp_2 != 0;
            final long _tmpUltimaConsultaEm;
            _tmpUltimaConsultaEm = _cursor.getLong(_cursorIndexOfUltimaConsultaEm);
            final boolean _tmpSincronizado;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_3 != 0;
            // Constructor arguments must follow the same field order used when binding in the
            // insertion adapter.
            _result = new Licenca(_tmpId,_tmpInstalacaoId,_tmpCreditos,_tmpVendasConsumidas,_tmpCortesiaTamanho,_tmpCortesiaUsada,_tmpCortesiasConcedidas,_tmpCortesiasMaximas,_tmpMesDaUltimaCortesia,_tmpPrimeiraRecargaFeita,_tmpBloqueado,_tmpBonusEntregue,_tmpUltimaConsultaEm,_tmpSincronizado);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when mapping throws; the statement is kept
          // because the Flow may run the query again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this callable is collected, since every re-run of
        // the Flow reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Object buscar(final Continuation<? super Licenca> $completion) {
    // Same query as `observar`, but run once and not tied to table changes.
    final String _sql = "SELECT * FROM licenca WHERE id = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets cancelling the calling coroutine interrupt the SQLite query while it runs.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Licenca>() {
      @Override
      @Nullable
      public Licenca call() throws Exception {
        // Passing the signal ties this query to the coroutine's cancellation.
        final Cursor _cursor = DBUtil.query(db, _statement, false, _cancellationSignal);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfInstalacaoId = CursorUtil.getColumnIndexOrThrow(_cursor, "instalacaoId");
          final int _cursorIndexOfCreditos = CursorUtil.getColumnIndexOrThrow(_cursor, "creditos");
          final int _cursorIndexOfVendasConsumidas = CursorUtil.getColumnIndexOrThrow(_cursor, "vendasConsumidas");
          final int _cursorIndexOfCortesiaTamanho = CursorUtil.getColumnIndexOrThrow(_cursor, "cortesiaTamanho");
          final int _cursorIndexOfCortesiaUsada = CursorUtil.getColumnIndexOrThrow(_cursor, "cortesiaUsada");
          final int _cursorIndexOfCortesiasConcedidas = CursorUtil.getColumnIndexOrThrow(_cursor, "cortesiasConcedidas");
          final int _cursorIndexOfCortesiasMaximas = CursorUtil.getColumnIndexOrThrow(_cursor, "cortesiasMaximas");
          final int _cursorIndexOfMesDaUltimaCortesia = CursorUtil.getColumnIndexOrThrow(_cursor, "mesDaUltimaCortesia");
          final int _cursorIndexOfPrimeiraRecargaFeita = CursorUtil.getColumnIndexOrThrow(_cursor, "primeiraRecargaFeita");
          final int _cursorIndexOfBloqueado = CursorUtil.getColumnIndexOrThrow(_cursor, "bloqueado");
          final int _cursorIndexOfBonusEntregue = CursorUtil.getColumnIndexOrThrow(_cursor, "bonusEntregue");
          final int _cursorIndexOfUltimaConsultaEm = CursorUtil.getColumnIndexOrThrow(_cursor, "ultimaConsultaEm");
          final int _cursorIndexOfSincronizado = CursorUtil.getColumnIndexOrThrow(_cursor, "sincronizado");
          final Licenca _result;
          // Returns null when the row with id 1 is absent, matching `observar`.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpInstalacaoId;
            _tmpInstalacaoId = _cursor.getString(_cursorIndexOfInstalacaoId);
            final long _tmpCreditos;
            _tmpCreditos = _cursor.getLong(_cursorIndexOfCreditos);
            final long _tmpVendasConsumidas;
            _tmpVendasConsumidas = _cursor.getLong(_cursorIndexOfVendasConsumidas);
            final int _tmpCortesiaTamanho;
            _tmpCortesiaTamanho = _cursor.getInt(_cursorIndexOfCortesiaTamanho);
            final int _tmpCortesiaUsada;
            _tmpCortesiaUsada = _cursor.getInt(_cursorIndexOfCortesiaUsada);
            final int _tmpCortesiasConcedidas;
            _tmpCortesiasConcedidas = _cursor.getInt(_cursorIndexOfCortesiasConcedidas);
            final int _tmpCortesiasMaximas;
            _tmpCortesiasMaximas = _cursor.getInt(_cursorIndexOfCortesiasMaximas);
            final String _tmpMesDaUltimaCortesia;
            _tmpMesDaUltimaCortesia = _cursor.getString(_cursorIndexOfMesDaUltimaCortesia);
            final boolean _tmpPrimeiraRecargaFeita;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPrimeiraRecargaFeita);
            _tmpPrimeiraRecargaFeita = _tmp != 0;
            final boolean _tmpBloqueado;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfBloqueado);
            _tmpBloqueado = _tmp_1 != 0;
            final boolean _tmpBonusEntregue;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfBonusEntregue);
            _tmpBonusEntregue = _tmp_2 != 0;
            final long _tmpUltimaConsultaEm;
            _tmpUltimaConsultaEm = _cursor.getLong(_cursorIndexOfUltimaConsultaEm);
            final boolean _tmpSincronizado;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSincronizado);
            _tmpSincronizado = _tmp_3 != 0;
            _result = new Licenca(_tmpId,_tmpInstalacaoId,_tmpCreditos,_tmpVendasConsumidas,_tmpCortesiaTamanho,_tmpCortesiaUsada,_tmpCortesiasConcedidas,_tmpCortesiasMaximas,_tmpMesDaUltimaCortesia,_tmpPrimeiraRecargaFeita,_tmpBloqueado,_tmpBonusEntregue,_tmpUltimaConsultaEm,_tmpSincronizado);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released immediately because this statement serves a single execution.
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because every column maps directly to long, int, String or boolean.
    return Collections.emptyList();
  }
}
