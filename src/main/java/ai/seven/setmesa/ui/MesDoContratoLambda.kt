package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.Estabelecimento
import ai.seven.setmesa.dominio.Plano

// Mês atual do contrato
internal val mesDoContratoLambda: suspend (Estabelecimento, Long) -> Int =
    { est, agora -> Plano.mesDoContrato(est.planoIniciadoEm, agora) }
