/*
 * Room type converters that store each enum as its constant name and read it back with valueOf.
 */
package ai.seven.setmesa.dados

import androidx.room.TypeConverter

class Conversores {
    @TypeConverter fun cargoParaTexto(v: Cargo) = v.name
    @TypeConverter fun textoParaCargo(v: String) = Cargo.valueOf(v)

    @TypeConverter fun statusComandaParaTexto(v: StatusComanda) = v.name
    /**
     * DAO queries compare status as text such as 'ABERTA', so renaming a constant breaks both
     * those filters and the reading of old rows, where valueOf throws IllegalArgumentException.
     */
    @TypeConverter fun textoParaStatusComanda(v: String) = StatusComanda.valueOf(v)

    @TypeConverter fun tipoParaTexto(v: TipoAtendimento) = v.name
    @TypeConverter fun textoParaTipo(v: String) = TipoAtendimento.valueOf(v)

    @TypeConverter fun statusItemParaTexto(v: StatusItem) = v.name
    @TypeConverter fun textoParaStatusItem(v: String) = StatusItem.valueOf(v)

    @TypeConverter fun formaParaTexto(v: FormaPagamento) = v.name
    @TypeConverter fun textoParaForma(v: String) = FormaPagamento.valueOf(v)

    @TypeConverter fun origemParaTexto(v: OrigemCredito) = v.name
    @TypeConverter fun textoParaOrigem(v: String) = OrigemCredito.valueOf(v)

    @TypeConverter fun statusTurnoParaTexto(v: StatusTurno) = v.name
    @TypeConverter fun textoParaStatusTurno(v: String) = StatusTurno.valueOf(v)
}
