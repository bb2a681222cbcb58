package ai.seven.setmesa.dominio

import java.util.Calendar

/**
 * Ciclo de cobrança mensal: do dia do fechamento ao mesmo dia do mês seguinte
 * (ex.: fecha dia 20 → 20/04 a 19/05). Lógica pura.
 */
object Plano {

    /** Intervalo [início, fim) do ciclo atual. @param diaDoFechamento de 1 a 28. */
    fun cicloDe(agora: Long, diaDoFechamento: Int): Pair<Long, Long> {
        val dia = diaDoFechamento.coerceIn(1, 28)
        val cal = Calendar.getInstance().apply {
            timeInMillis = agora
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }
        if (cal.get(Calendar.DAY_OF_MONTH) < dia) cal.add(Calendar.MONTH, -1)
        cal.set(Calendar.DAY_OF_MONTH, dia)
        val inicio = cal.timeInMillis
        cal.add(Calendar.MONTH, 1)
        return inicio to cal.timeInMillis
    }

    /** Mês do contrato em que o cliente está (1 = primeiro mês). */
    fun mesDoContrato(planoIniciadoEm: Long, agora: Long): Int {
        if (planoIniciadoEm <= 0L) return 0
        val inicio = Calendar.getInstance().apply { timeInMillis = planoIniciadoEm }
        val hoje = Calendar.getInstance().apply { timeInMillis = agora }
        val meses = (hoje.get(Calendar.YEAR) - inicio.get(Calendar.YEAR)) * 12 +
            (hoje.get(Calendar.MONTH) - inicio.get(Calendar.MONTH))
        return (meses + 1).coerceAtLeast(1)
    }
}
