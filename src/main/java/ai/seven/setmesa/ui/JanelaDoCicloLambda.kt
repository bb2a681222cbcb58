package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dominio.Plano

// Janela (início, fim) do ciclo de fechamento do estabelecimento no instante dado
internal val janelaDoCicloLambda: suspend (Estabelecimento, Long) -> Pair<Long, Long> =
    { est, agora -> Plano.cicloDe(agora, est.diaDoFechamento) }
