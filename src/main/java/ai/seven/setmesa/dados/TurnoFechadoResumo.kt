package ai.seven.setmesa.dados

// Resultado agregado por turno: quem abriu, intervalo, total recebido e nº de comandas.
data class TurnoFechadoResumo(
    val turnoId: Long,
    val funcionario: String?,
    val abertoEm: Long,
    val fechadoEm: Long?,
    val dinheiroContadoCentavos: Long?,
    val recebidoCentavos: Long,
    val comandas: Int
)
