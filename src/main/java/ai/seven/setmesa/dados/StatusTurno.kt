/*
 * Defines the two values a turno status can take: ABERTO, FECHADO.
 */
package ai.seven.setmesa.dados

enum class StatusTurno { ABERTO, FECHADO }
