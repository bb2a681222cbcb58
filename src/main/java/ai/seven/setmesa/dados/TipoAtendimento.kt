/*
 * Defines the two kinds of atendimento the code distinguishes: MESA, BALCAO.
 */
package ai.seven.setmesa.dados

enum class TipoAtendimento { MESA, BALCAO }
